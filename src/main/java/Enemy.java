/**
 * Moves left by a fixed speed on each update and toggles a two-step flip on a period set by its
 * mode.
 */
class Enemy
{
   int mode = 0;
   int posX = 0;
   int posY = 0;
   int gap = 0;
   int speed = 0;
   boolean running = false;
   int range = 0;
   int flip = 0;
   int[] phase = {0,0};

   public Enemy()
   {
   }

   /**
    * Modes 0 to 4 set speed, range, gap and the flip period; any other mode keeps the values from
    * the previous setup.
    */
   public void setup(int x, int y, int theMode)
   {
      mode = theMode;
      running = true;
      posX = x;
      posY = y;
      phase[0] = 0;
      switch (mode) {
         case 0:
            speed = 10;
            range = 15;
            gap = 10;
            phase[1] = 2;
            break;
         case 1:
            speed = 7;
            range = 20;
            gap = 6;
            phase[1] = 2;
            break;
         case 2:
            speed = 5;
            range = 25;
            gap = 4;
            phase[1] = 2;
            break;
         case 3:
            speed = 1;
            range = 8;
            gap = 30;
            phase[1] = 9;
            break;
         case 4:
            speed = 3;
            range = 20;
            gap = 6;
            phase[1] = 5;
            break;
      }
   }

   public void update()
   {
      // phase[0] counts up to phase[1] and then resets, so flip toggles every phase[1]+1 updates,
      // for example every 3 updates in modes 0 to 2.
      if (phase[0] != phase[1]) {
         phase[0] = phase[0] + 1;
      } else {
         if (flip == 1){
            flip = 0;
         } else {
            flip = 1;
         }
         phase[0] = 0;
      }

      // Setup always gives gap a value of 4 or more, so only other code lowering it to -10 can end
      // the run this way.
      if ( (posX < 10) || (gap <= -10) )
         running = false;
      else
         posX = posX - speed;
   }

}
