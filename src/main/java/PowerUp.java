/**
 * Holds one collectible: spawn places and activates it, and each update moves it 5 pixels left
 * until it passes x -5, then deactivates it.
 */
class PowerUp {

    public PowerUp() {
    }

    int posX = 0;
    int posY = 0;
    int kind = 0;
    boolean active = false;

    public void update() {
        if (active) {
            if (posX < -5) {
                active = false;
            } else {
                posX -= 5;
            }
        }
    }

    public void spawn(int x, int y, int type) {

        posX = x;
        posY = y;
        kind = type;
        active = true;
    }
}
