import javax.microedition.lcdui.Canvas;

/**
 * Repaints the 128x96 region at the top left of the canvas every delay milliseconds while runState
 * is 0.
 */
public class GameLoop implements Runnable
{
   Canvas canvas;
   // Volatile, so that the spinning loop thread sees resumeLoop set it back to 0.
   volatile int runState = 0;
   int delay = 100;

   public GameLoop(Canvas theCanvas)
   {
      canvas = theCanvas;
   }

   public void run()
   {
      while (true)
      {
         if (runState == 0)
         {
            try
            {
               Thread.sleep(delay);
            }
            catch (Exception ex)
            {
               // An interrupted sleep ends the thread, and this is the only way the loop exits.
               return;
            }

            canvas.repaint(0,0,128,96);
         }
      }
   }
}
