public final class Actor2 
{
    boolean inputOn = true;
    boolean actionOn = true;
    boolean gone;
    boolean frozen;
    boolean captured;
    int  x;
    int  y;
    int  offX;
    int  offY;
    byte pose;
    int  baseX;
    int  baseY;
    byte tag;
    byte actionType;
    int  frame;
    boolean aimed;
    boolean defeated;
    int  timerA;
    int  tick;
    int  speed;
    boolean dead;
    int  stepA;
    int  hp;
    int  kind;
    int  sheet;
    int  actionId;
    int  animIndex;
    int  timer;
    long ownerKey = -1;
    boolean claimed;
    int  state;
}
