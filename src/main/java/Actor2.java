/**
 * Plain mutable record with package-visible fields and no methods; inputOn and actionOn start
 * true, captorId starts at -1, and every other field starts at zero or false.
 */
public final class Actor2 
{
    boolean inputOn = true;
    boolean actionOn = true;
    boolean gone;
    boolean frozen;
    boolean captured;
    int  x;
    int  y;
    int  fireOffsetX;
    int  fireOffsetY;
    byte pose;
    int  baseX;
    int  baseY;
    byte tag;
    byte fireOrigin;
    int  trackStep;
    boolean aimed;
    boolean defeated;
    int  stepTicksLeft;
    int  tick;
    int  speed;
    boolean dead;
    int  moveAngle;
    int  hp;
    int  kind;
    int  track;
    int  firePattern;
    int  animIndex;
    int  timer;
    long captorId = -1;
    boolean targeted;
    int  state;
}
