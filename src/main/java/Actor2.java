public final class Actor2 
{
    boolean visible = true;
    boolean active = true;
    boolean collidable;
    boolean flippedH;
    boolean flippedV;
    int  width;
    int  height;
    int  offsetX;
    int  offsetY;
    byte layer;
    int  originX;
    int  originY;
    byte alpha;
    byte blend;
    int  frame;
    boolean looping;
    boolean finished;
    int  duration;
    int  elapsed;
    int  speed;
    boolean hit;
    int  rotation;
    int  scale;
    int  tint;
    int  hitX;
    int  hitY;
    int  hitW;
    int  hitH;
    long timestamp = -1;
    boolean selected;
}
