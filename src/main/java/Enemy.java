/**
 * Moves left by a fixed speed on each update and toggles a two-step frame on a period set by its
 * kind.
 */
class Enemy
{
   int kind = 0;
   int posX = 0;
   int posY = 0;
   int health = 0;
   int speed = 0;
   boolean active = false;
   int shotChance = 0;
   int frame = 0;
   int[] phase = {0,0};

   public Enemy()
   {
   }

   /**
    * Kinds 0 to 4 set speed, shotChance, health and the frame period; any other kind keeps the
    * values from the previous spawn.
    */
   public void spawn(int x, int y, int theKind)
   {
      kind = theKind;
      active = true;
      posX = x;
      posY = y;
      phase[0] = 0;
      switch (kind) {
         case 0:
            speed = 10;
            shotChance = 15;
            health = 10;
            phase[1] = 2;
            break;
         case 1:
            speed = 7;
            shotChance = 20;
            health = 6;
            phase[1] = 2;
            break;
         case 2:
            speed = 5;
            shotChance = 25;
            health = 4;
            phase[1] = 2;
            break;
         case 3:
            speed = 1;
            shotChance = 8;
            health = 30;
            phase[1] = 9;
            break;
         case 4:
            speed = 3;
            shotChance = 20;
            health = 6;
            phase[1] = 5;
            break;
      }
   }

   public void update()
   {
      // phase[0] counts up to phase[1] and then resets, so frame toggles every phase[1]+1 updates,
      // for example every 3 updates in kinds 0 to 2.
      if (phase[0] != phase[1]) {
         phase[0] = phase[0] + 1;
      } else {
         if (frame == 1){
            frame = 0;
         } else {
            frame = 1;
         }
         phase[0] = 0;
      }

      // Spawn always gives health a value of 4 or more, so only other code lowering it to -10 can
      // end the run this way.
      if ( (posX < 10) || (health <= -10) )
         active = false;
      else
         posX = posX - speed;
   }

}
