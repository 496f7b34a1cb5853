/*
 * MIDlet entry point that creates one GameCanvas and exposes itself, the canvas and the Display
 * through static fields. It shows the canvas on start and forwards pause to the canvas's
 * hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Wingdragon extends MIDlet 
{
    public static Wingdragon instance;
    public static Display display;
    public static GameCanvas canvas;
    
    public Wingdragon()
    {
        instance = this;
        canvas = new GameCanvas();
        display = Display.getDisplay(this);
    }
    
    public void startApp()
    {
        display = Display.getDisplay(this);
        display.setCurrent(canvas);
    }
    
    public void pauseApp()
    {
        canvas.hideNotify();
    }
    
    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
