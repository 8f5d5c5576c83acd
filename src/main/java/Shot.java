/**
 * Moves one projectile by speed on each update in a direction set by pattern, laid out like a
 * number keypad: 8 up, 2 down, 4 left, 6 right, and 7, 9, 1, 3 diagonal. Any other pattern stays
 * still. spawn activates it, and it turns inactive once outside the bounds.
 */
class Shot
{
   int posX = 0;
   int posY = 0;
   int frame = 0;
   boolean active = false;
   int kind = 0;
   int damage = 0;
   int speed = 0;
   int pattern = 0;

   public Shot()
   {
   }

   public void spawn(int x, int y, int dmg, int spd, int pat, int knd)
   {
      kind = knd;
      posX = x;
      posY = y;
      pattern = pat;
      damage = dmg;
      speed = spd;
      active = true;
   }

   public void update()
   {
      // Bounds are tested before moving, so a shot can end one step outside them and is cleared on
      // the next update.
      if ((posX >= -20) && (posX <= 168 + 8) &&
          (posY >= -20) && (posY <= 120 + 24))
      {
         if (frame == 1)
            frame = 0;
         else
            frame = 1;

         switch (pattern)
         {
            case 7:
               posX = posX - speed;
               posY = posY - speed;
               break;
            case 9:
               posX = posX + speed;
               posY = posY - speed;
               break;
            case 1:
               posX = posX - speed;
               posY = posY + speed;
               break;
            case 3:
               posX = posX + speed;
               posY = posY + speed;
               break;
            case 8:
               posY = posY - speed;
               break;
            case 6:
               posX = posX + speed;
               break;
            case 2:
               posY = posY + speed;
               break;
            case 4:
               posX = posX - speed;
               break;
         }
      }
      else
      {
         active = false;
      }
   }
}
