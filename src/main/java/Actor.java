/**
 * Plain mutable record with package-visible fields and no methods; every field starts at zero or
 * false except targetEdge and id, which start at -1.
 */
public final class Actor
{
    int  kind;
    byte dotSize;
    boolean hasTimer;
    int  type;
    int  timer;
    int  repeat;
    int  waitFrames;
    int  frame;
    int  repeatTotal;
    int  targetEdge = -1;
    int  targetX;
    int  targetY;
    int  volleyPattern;
    int  turnInterval;
    boolean sparkling;
    int  turnCountdown;
    int  angleStep;
    int  x;
    int  y;
    int  speed;
    int  angle;
    int  step;
    int  endPattern;
    int  originX;
    int  originY;
    /**
     * Starts at -1 rather than 0, so a fresh instance carries a distinct value here.
     */
    long id = -1;
    boolean dead;
    byte dir;
    byte endPatternAngle;
    int  count;
}
