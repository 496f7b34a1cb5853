public final class Actor
{
    int  kind;
    byte team;
    boolean paused;
    int  state;
    int  stateTime;
    int  animTimer;
    int  frameDelay;
    int  frameIndex;
    int  frameCount;
    int  targetIndex = -1;
    int  tileX;
    int  tileY;
    int  attackPower;
    int  defense;
    boolean grounded;
    int  mana;
    int  gold;
    int  velocityX;
    int  velocityY;
    int  moveSpeed;
    int  jumpHeight;
    int  health;
    int  startFrame;
    int  spawnX;
    int  spawnY;
    long lastTick = -1;
    boolean dead;
    byte direction;
    byte levelId;
}
