public final class Actor
{
    int  kind;
    byte hitTimer;
    boolean hasTimer;
    int  type;
    int  timer;
    int  repeat;
    int  waitFrames;
    int  frame;
    int  repeatTotal;
    int  moveState = -1;
    int  targetX;
    int  targetY;
    int  group;
    int  interval;
    boolean enraged;
    int  intervalLeft;
    int  angleStep;
    int  x;
    int  y;
    int  speed;
    int  angle;
    int  step;
    int  spawnId;
    int  originX;
    int  originY;
    long id = -1;
    boolean dead;
    byte dir;
    byte spawnArg;
    int  count;
}
