/*
 * Runs a side-scrolling shooter on a MIDP canvas. paint() switches on screenState between a
 * loading screen, a title screen, the play screen and a ranking screen; on the play screen each
 * call advances and draws every object once. Fixed pools of Shot and Enemy objects are reused by
 * toggling their active flag, and the findFree methods hand out the first inactive slot or -1. The
 * key handlers set movement, firing and weapon fields that the next paint reads. Most game state
 * is static and shared by all instances, and the ranking arrays are loaded from and saved through
 * a HighScores store.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class BounceCanvas extends Canvas {

    /**
     * Runs on loopThread, which the constructor starts; pauseLoop and resumeLoop write 1 and 0 to
     * its runState.
     */
    GameLoop gameLoop;
    Thread loopThread;
    private MIDlet midlet;
    Random random;

    /**
     * Gains one point per frame for each dying enemy in updateEnemies. raiseSpawnChance, drawHud
     * and addHighScore read it, and resetGame and the ranking screen's restart set it back to 0.
     */
    int score = 0;
    /**
     * Spent by KEY_NUM3 and raised by power-up kind 0; drawHud shows it as two digits.
     */
    private static int bombCount = 1;
    /**
     * spawnEnemy rolls randomInt(45 - spawnChance), so higher values make enemies more frequent.
     * raiseSpawnChance stops at 40, which leaves a roll over 5 values. resetGame sets 16, which
     * gives a roll over 29 values.
     */
    private static int spawnChance = 20;

    /**
     * -1 draws the loading screen and moves to -10; -10 loads the images and moves to 1; 0 is
     * play, 1 is the title and 2 is the ranking list. Starting at -1 makes the first paint show
     * the loading screen.
     */
    static int screenState = -1;

    private static final int ENEMY_BULLET_LIMIT = 50;
    private static final int ENEMY_LIMIT = 10;
    /**
     * Only the first activeShotLimit slots are searched, updated and hit-tested. KEY_NUM3 places a
     * bomb in index 4, and updateShots and keyPressed test that slot for it.
     */
    private static final int SHOT_LIMIT = 51;
    private static final int PLAYER_SIZE = 25;
    private static final int BALL_SIZE = 25;

    /**
     * The health bar is health/2 pixels wide, so 104 gives 52. Each frame of contact with an enemy
     * or enemy bullet costs 1, and the game ends at 0 or below.
     */
    private static int health = 104;

    /**
     * 0 fires volleys while FIRE is held and 1 charges a shot that launches on release. KEY_NUM1
     * toggles it, and it also indexes shotDamages and weaponLevels.
     */
    private static int weaponMode = 0;
    private static boolean firing = false;

    private static PowerUp powerUp = new PowerUp();
    /**
     * Counts play frames, and a new power-up spawns when it reaches 200. Starting at 95 brings the
     * first one after 105 frames.
     */
    private static int powerUpTimer = 95;

    private static Image loadingImage;
    private static Image background;
    private static Image [] powerUpImages = new Image[4];

    private static Image menuBar;
    private static Image spareImage;
    private static Image titleImage;

    private static Image [] digitImages = new Image[10];

    /**
     * Width and height per Shot kind, used for hit tests: 0 and 1 are the two player weapons, 2 is
     * an enemy bullet and 3 is the bomb.
     */
    private static final int[][] shotSizes = { {10,10},{23,12},{46,75},{32,37} };
    /**
     * Width and height per Enemy kind 0..4, which matches the randomInt(5) in spawnEnemy.
     */
    private static final int[][] enemySizes = { {26, 22}, {39, 31}, {43, 44}, {43, 49}, {24, 14} };

    private static Image[]fireImages = new Image[2];
    /**
     * Moves from 176 down by 2 per frame. Two background copies are drawn 176 pixels apart so the
     * band appears to loop.
     */
    private static int scrollX = 0;

    /**
     * Raised by weapon power-ups through 11, 17, 25, 30, 40 and 45, so it stays within the 51
     * slots of shots.
     */
    private static int activeShotLimit = 11;

    private static Image[] playerImages = new Image[6];
    private static Enemy[] enemies = new Enemy[ENEMY_LIMIT];

    /**
     * Holds bullets fired by enemies. They damage the player.
     */
    private static Shot[] enemyBullets = new Shot[ENEMY_BULLET_LIMIT];
    private static Shot[] shots = new Shot[SHOT_LIMIT];

    /**
     * Cycles 0, 1, 2 because it resets when it equals ANIM_FRAME_LIMIT - 3, which matches the
     * three explosionImages.
     */
    private static int animFrame = 0;
    private static final int ANIM_FRAME_LIMIT = 5;
    private static Image[] explosionImages = new Image[3];
    private static Image[][] enemyImages = new Image[5][2];
    private static Image[] superImages = new Image[2];
    /**
     * Rows follow the Shot kind, and the second index is the Shot's two-frame animation.
     */
    private static Image[][] weaponImages = new Image[4][2];

    private static int playerX = 10, playerY = 50;
    /**
     * Directions use keypad numbering: 8 up, 2 down, 4 left, 6 right and 0 still. moveSpeed is
     * pixels per frame, and the speed power-up caps it at 20.
     */
    private static int moveDirection = 0, moveSpeed = 10;
    /**
     * Indexed by weaponMode; resetGame sets {2, 4}. A charged shot in mode 1 carries chargeLevel
     * as its damage, so it exceeds shotDamages[1] once charged past 4.
     */
    private static int [] shotDamages = {1,8};
    /**
     * One level per weapon mode, from 1 up to 6. The volley spread in updatePlayer reads only
     * weaponLevels[0].
     */
    private static int [] weaponLevels = {1,1};

    /**
     * Frames left to show the message banner; a power-up pickup sets it to 15.
     */
    private static int messageTimer = 0;
    private static String message = "";
    /**
     * Flips between 0 and 1 every play frame and picks the glow image drawn while charging.
     */
    private static int fireFrame = 0;
    private static int fireCount = 0;
    private static int shotCooldown = 0;
    /**
     * Grows by 3 per frame while FIRE is held in mode 1, up to 30, and returns to 0 on release.
     */
    private static int chargeLevel = 0;

    private static Image topTenImage;
    HighScores highScoreStore = new HighScores();

    private static String[]highScoreNames = new String[10];
    /**
     * Parallel arrays of ten entries, highest score first; loadHighScores replaces both.
     */
    private static int[]highScores = {0,0,0,0,0,0,0,0,0,0};

    /**
     * scrollOffset copies menuCursor each ranking frame to scroll the list, and fadeOffset
     * animates the header band.
     */
    int scrollOffset = 0;
    int menuCursor = 0;
    int fadeOffset = 0;
    private static boolean gameOver = false;


    public BounceCanvas(MIDlet app) {

        // Every slot is filled before the loop thread starts, so no slot is null from the first
        // frame.
        for (int i = 0; i < ENEMY_BULLET_LIMIT; i++) {
            enemyBullets[i] = new Shot();
        }
        for (int i = 0; i < ENEMY_LIMIT; i++) {
            enemies[i] = new Enemy();
        }
        for (int i = 0; i < SHOT_LIMIT; i++) {
            shots[i] = new Shot();
        }

        midlet = app;    
        random = new Random();

        gameLoop = new GameLoop(this);
        loopThread = new Thread(gameLoop);
        loopThread.start();

        // If the image cannot be loaded, the exception is swallowed and loadingImage keeps its
        // previous value.
        try {
            loadingImage = Image.createImage("/mbounce.png");
        } catch (Exception e) {
        }
        
        loadHighScores();
    }

    private void loadHighScores() {
        highScoreNames = highScoreStore.loadNames();
        highScores = highScoreStore.loadScores();
    }

    /**
     * Writes both arrays and then closes the stores, so no further store access follows here.
     */
    void saveHighScores() {
        highScoreStore.saveRanking(highScores, highScoreNames);

        highScoreStore.closeStores();
    }

    /**
     * Scans from the top for the first entry that score strictly beats and inserts there. With
     * {50, 40, 30, ...} a score of 45 goes to index 1 and pushes 40 down; a score that beats no
     * entry is not stored.
     */
    public void addHighScore(String player) {
        /*
         * First check if there's room to add this score. If not, then we
         * don't add it
         */
        for (int i = 0; i < 10; i++) // highScores.length = 10
        {
            if (score > highScores[i]) {
                insertHighScore(score, player, i);
                // Setting i past the bound stops after the first insertion, so the score is stored
                // once. Ties rank below the existing entry.
                i = 1000;
            }
        }
    }

    /**
     * Shifts the entries at index and below down by one and then writes the new entry at index.
     * The last entry is dropped, and with index 9 it is simply overwritten.
     */
    private void insertHighScore(int score, String playerStr, int index) {
        
        // Copying from the bottom up moves each entry before the one above it overwrites it.
        for (int j = 9; j > index; j--) // highScores.length - 1 = 9
        {
            highScoreNames[j] = highScoreNames[j - 1];
            highScores[j] = highScores[j - 1];
        }
        /* Now we actually insert the score */
        highScoreNames[index] = playerStr;
        highScores[index] = score;
    }

    void pauseLoop() {
        gameLoop.runState = 1;
    }

    void resumeLoop() {
        gameLoop.runState = 0;
    }

    /**
     * From 0 the value goes to -2, and on the next frame it jumps to 176, so the image steps left
     * 2 pixels per frame and wraps.
     */
    private void scrollBackground() {
        if (scrollX < 0) {
            scrollX = 176;
        } else {
            scrollX -= 2;
        }
        
    }

    /**
     * Tests a 20x20 box at the power-up against the player. On contact it applies the effect for
     * the power-up's kind, shows a 15-frame banner and deactivates the power-up. paint calls it
     * only while the power-up is active.
     */
    private void collectPowerUp() {

        if (overlaps(playerX, playerY, PLAYER_SIZE, PLAYER_SIZE, powerUp.posX, powerUp.posY, 20, 20)) {
            
            switch (powerUp.kind) {
            
            case 0:
                //EXTRA BOMB
                message = "  \u5929\u58c7\u7b26\u5492";
                bombCount++;
                messageTimer = 15;
                break;

            case 1:
                //HEALTH
                message = "  \u5929\u58c7\u7b26\u5492";
                messageTimer = 15;
                // Nothing caps this, so the bar can grow wider than its starting 52 pixels.
                health += 10;
                break;

            case 2:
                //SPEED
                message = "  \u52a0\u901f";
                messageTimer = 15;
                if (moveSpeed < 20) {
                    moveSpeed++;
                }
                break;

            case 3:
                //WEAPON
                message = "  \u52a0\u5f37\u6b66\u5668";
                messageTimer = 15;
                // Levels 1 to 5 each step up one and set a larger activeShotLimit; for example,
                // level 1 becomes 2 with 17 slots. At level 6 the default branch keeps the level
                // and only swaps the message.
                switch (weaponLevels[weaponMode]) {
                
                case 1:
                    weaponLevels[weaponMode]++;
                    activeShotLimit = 17;
                    break;

                case 2:
                    weaponLevels[weaponMode]++;
                    activeShotLimit = 25;
                    break;

                case 3:
                    weaponLevels[weaponMode]++;
                    activeShotLimit = 30;
                    break;

                case 4:
                    weaponLevels[weaponMode]++;
                    activeShotLimit = 40;
                    break;

                case 5:
                    weaponLevels[weaponMode]++;
                    activeShotLimit = 45;
                    break;

                default:
                    message = "   \u6700\u5927\u503c";
                    break;
                }
                break;
            }
            // Runs for every kind, including a weapon already at its maximum, so the pickup is
            // consumed either way.
            powerUp.active = false;
        }
    }

    /**
     * Restores the starting values and deactivates every pooled object. weaponMode, the power-up,
     * powerUpTimer, scrollX, animFrame, shotCooldown and fireCount are not touched, so they carry
     * into the new game.
     */
    void resetGame() {
        gameOver = false;
        scrollOffset = 0;
        menuCursor = 0;
        fadeOffset = 0;
        bombCount = 1;
        weaponLevels[0] = 1;
        weaponLevels[1] = 1;
        activeShotLimit = 11;
        playerX = 10;
        playerY = 50;
        health = 104;
        spawnChance = 16;
        score = 0;
        moveDirection = 0;
        moveSpeed = 10;
        shotDamages[0] = 2;
        shotDamages[1] = 4;
        messageTimer = 0;
        firing = false;
        chargeLevel = 0;
        for (int i = 0; i < ENEMY_BULLET_LIMIT; i++) {
            enemyBullets[i].active = false;
        }
        for (int i = 0; i < ENEMY_LIMIT; i++) {
            enemies[i].active = false;
        }
        for (int i = 0; i < SHOT_LIMIT; i++) {
            shots[i].active = false;
        }
    }

    private void raiseSpawnChance() {
        // updateEnemies calls this right after each point, so the chance rises once each time
        // score reaches a multiple of 40.
        if (score % 40 == 0 && spawnChance < 40) {
            spawnChance++;
        }
    }

    private void loadImages() {
        // One try covers every load, so a failure stops at that image, and it and the images after
        // it keep their previous values.
        try {
            for (int i = 0; i < 10; i++) {
                digitImages[i] = Image.createImage("/led" + i + ".png");
            }

            titleImage = Image.createImage("/title.png");
            topTenImage = Image.createImage("/topten.png");
            menuBar = Image.createImage("/menubar.png");

            powerUpImages[0] = Image.createImage("/b.png");
            powerUpImages[1] = Image.createImage("/l.png");
            powerUpImages[2] = Image.createImage("/s.png");
            powerUpImages[3] = Image.createImage("/p.png");

            background = Image.createImage("/BG.png");
            fireImages[0] = Image.createImage("/fireA.png");
            fireImages[1] = Image.createImage("/fireB.png");
            explosionImages[0] = Image.createImage("/boma.png");
            explosionImages[1] = Image.createImage("/bomb.png");
            explosionImages[2] = Image.createImage("/bomc.png");
            
            for (int i = 0; i < 5; i++) {
                enemyImages[i][0] = Image.createImage("/enemy" + i + "a.png");
                enemyImages[i][1] = Image.createImage("/enemy" + i + "b.png");
            }

            superImages[0] = Image.createImage("/superA.png");
            superImages[1] = Image.createImage("/superB.png");
            
            playerImages[0] = Image.createImage("/normal.png");
            playerImages[1] = Image.createImage("/up.png");
            playerImages[2] = Image.createImage("/down.png");
            playerImages[3] = Image.createImage("/attack02.png");
            playerImages[4] = Image.createImage("/attack01.png");
            playerImages[5] = Image.createImage("/hurt.png");
            
            weaponImages[0][0] = Image.createImage("/weapon0a.png");
            weaponImages[0][1] = Image.createImage("/weapon0b.png");
            weaponImages[1][0] = Image.createImage("/weapon1a.png");
            weaponImages[1][1] = Image.createImage("/weapon1b.png");
            weaponImages[2][0] = Image.createImage("/bullet1.png");
            weaponImages[2][1] = Image.createImage("/bullet2.png");
            weaponImages[3][0] = Image.createImage("/bigBand.png");
            weaponImages[3][1] = Image.createImage("/bigBand.png");
        } catch (Exception e) {
        }
    }

    private void drawHud(Graphics g) {
        // Left-pads the score to five characters; 42 becomes "00042", and each digit is drawn 6
        // pixels apart from x 53. A score of 100000 or more has more characters, and only its
        // first five are drawn.
        String scoreStr = score + "";
        if (score < 10) {
            scoreStr = "0000" + scoreStr;
        } else if (score < 100) {
            scoreStr = "000" + scoreStr;
        } else if (score < 1000) {
            scoreStr = "00" + scoreStr;
        } else if (score < 10000) {
            scoreStr = "0" + scoreStr;
        }

        for (int i = 0; i < 5; i++) {
            g.drawImage(digitImages[Integer.parseInt(scoreStr.charAt(i) + "")],
                         53 + (6 * i), 5, Graphics.TOP | Graphics.LEFT);
        }

        // Pads the bomb count to two characters, which drawHud draws from x 109.
        String bombStr = bombCount + "";
        if (bombCount < 10) {
            bombStr = "0" + bombCount;
        }

        for (int i = 0; i < 2; i++) {
            g.drawImage(digitImages[Integer.parseInt(bombStr.charAt(i) + "")],
                         109 + (6 * i), 5, Graphics.TOP | Graphics.LEFT);
        }
    }


    /**
     * The remainder of nextInt() lies strictly between -inter and inter, so its absolute value
     * falls in 0..inter-1. Callers testing == 1 get about a 1-in-inter chance, and an inter of 0
     * throws ArithmeticException.
     */
    private int randomInt(int inter) {
        return Math.abs(random.nextInt() % inter);
    }

    /**
     * For each active enemy it moves, draws, and then either fires or plays its dying explosion,
     * and after that it is tested against player shots and then against the player. An enemy with
     * health exactly 0 neither fires nor explodes.
     */
    private void updateEnemies(Graphics g) {
        for (int i = 0; i < ENEMY_LIMIT; i++) {
            if (enemies[i].active) {
                enemies[i].update();
                // Kinds 3 and 4 also close on the player's y by 2 pixels per frame.
                if (enemies[i].kind > 2) {
                    if (enemies[i].posY > playerY) {
                        enemies[i].posY -= 2;
                    } else {
                        enemies[i].posY += 2;
                    }
                }
                g.drawImage(enemyImages[enemies[i].kind][enemies[i].frame], enemies[i].posX,
                             enemies[i].posY, Graphics.TOP | Graphics.LEFT);

                // About a 1-in-shotChance chance per frame; the bullet heads in the keypad
                // direction from directionToPlayer.
                if (randomInt(enemies[i].shotChance) == 1 && enemies[i].health > 0) {
                    int freeShot = findFreeEnemyBullet();
                    // kind 2 marks an enemy bullet
                    if (freeShot != -1) {
                        // If all 50 enemyBullets slots are busy, the shot is skipped.
                        enemyBullets[freeShot].spawn(enemies[i].posX, enemies[i].posY, 10, 10, directionToPlayer(enemies[i].posX, enemies[i].posY), 2);
                    }
                } else if (enemies[i].health < 0) {
                    
                    g.drawImage(explosionImages[animFrame], enemies[i].posX,
                            enemies[i].posY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(explosionImages[animFrame], enemies[i].posX + 5,
                            enemies[i].posY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(explosionImages[animFrame], enemies[i].posX,
                            enemies[i].posY + 5, Graphics.TOP | Graphics.LEFT);

                    enemies[i].posY += 2;
                    enemies[i].health -= 2;
                    score++;
                    raiseSpawnChance();
                }

                // The hit test runs first; when a shot hits, contact with the player is not
                // checked for that enemy on that frame.
                if (hitByShot(enemies[i].posX, enemies[i].posY, enemySizes[enemies[i].kind][0], enemySizes[enemies[i].kind][1], i)) {
                    g.drawImage(explosionImages[animFrame], enemies[i].posX,
                                 enemies[i].posY, Graphics.TOP | Graphics.LEFT);
                
                } else if (overlaps(enemies[i].posX, enemies[i].posY, enemySizes[enemies[i].kind][0], enemySizes[enemies[i].kind][1],
                                    playerX, playerY, PLAYER_SIZE, PLAYER_SIZE)) {
                    g.drawImage(playerImages[5], playerX, playerY,
                                 Graphics.TOP | Graphics.LEFT);
                health--;
                }
            }
        }
    }

    /**
     * Applies the damage of the first active shot that overlaps the box, so at most one shot
     * counts per enemy per frame. The shot stays active here.
     */
    private boolean hitByShot(int x, int y, int width, int height,
            int enemyIndex) {
        boolean hit = false;
        for (int i = 0; i < activeShotLimit; i++) {
            if (shots[i].active) {
                if (overlaps(shots[i].posX, shots[i].posY, shotSizes[shots[i].kind][0], shotSizes[shots[i].kind][1], x,
                             y, width, height)) {
                    hit = true;
                    enemies[enemyIndex].health -= shots[i].damage;
                    break;
                }
            }
        }
        return hit;
    }

    /**
     * Returns a keypad direction code with a 60-pixel dead zone on each axis. For an enemy at
     * (130, 30) and the player at (10, 50), the y gap of 20 is inside the zone, so the result is 4
     * (left).
     */
    private int directionToPlayer(int x, int y) {
        int dir = 0;
        if (playerY < y - 60) {
            if (playerX < x - 60) {
                dir = 7;
            } else if (playerX > x + 60) {
                dir = 9;
            } else {
                dir = 8;
            }
        } else if (playerY > y + 60) {
            if (playerX < x - 60) {
                dir = 1;
            } else if (playerX > x + 60) {
                dir = 3;
            } else {
                dir = 2;
            }
        } else {
            // Direction left or right
            if (playerX < x) {
                dir = 4;
            } else {
                dir = 6;
            }
        }
        return dir;
    }

    private void spawnEnemy() {
        // Chance of an enemy spawning, increases with score
        if (randomInt(45 - spawnChance) == 1) {
            int freeEnemy = findFreeEnemy();
            if (freeEnemy != -1) {
                enemies[freeEnemy].spawn(130, randomInt(70),
                        randomInt(5));
            }
        }
    }

    /**
     * In mode 1 only activeShotLimit/10 slots are searched, so from 11 to 45 the charge weapon has
     * 1 to 4 shots in flight. Moving i past the bound ends the loop at the first free slot.
     */
    private int findFreeShot() {
        int freeShot = -1;
        int shotLimit = activeShotLimit;
        if (weaponMode == 1) {
            shotLimit = shotLimit / 10;
        }
        for (int i = 0; i < shotLimit; i++) {
            if (!shots[i].active) {
                freeShot = i;
                i = shotLimit + 10;
            }
        }
        return freeShot;
    }

    /**
     * Enemy bullets use all 50 slots, and activeShotLimit does not limit them.
     */
    private int findFreeEnemyBullet() {
        int freeShot = -1;
        for (int i = 0; i < ENEMY_BULLET_LIMIT; i++) {
            if (!enemyBullets[i].active) {
                freeShot = i;
                i = ENEMY_BULLET_LIMIT + 10;
            }
        }
        return freeShot;
    }

    private int findFreeEnemy() {
        int freeEnemy = -1;
        for (int i = 0; i < ENEMY_LIMIT; i++) {
            if (!enemies[i].active) {
                freeEnemy = i;
                i = ENEMY_LIMIT + 10;
            }
        }
        return freeEnemy;
    }
    
    /**
     * Moves and draws each enemy bullet, costs health while one overlaps the player, and clears it
     * when it meets a bomb in slot 4. It then moves and draws the player shots in the first
     * activeShotLimit slots.
     */
    private void updateShots(Graphics g) {
        for (int i = 0; i < ENEMY_BULLET_LIMIT; i++) {
            if (enemyBullets[i].active) {
                enemyBullets[i].update();
                g.drawImage(weaponImages[enemyBullets[i].kind]
                                           [enemyBullets[i].frame],
                             enemyBullets[i].posX, enemyBullets[i].posY,
                             Graphics.TOP | Graphics.LEFT);

                if (overlaps(playerX, playerY, PLAYER_SIZE, PLAYER_SIZE, 
                             enemyBullets[i].posX, enemyBullets[i].posY, 10, 10)) {
                    g.drawImage(playerImages[5], playerX, playerY,
                                 Graphics.TOP | Graphics.LEFT);
                    health--;
                }
                // The bomb's area here is a PLAYER_SIZE square, not its shotSizes entry.
                if (shots[4].active) { //bomb active
                    if (overlaps(shots[4].posX, shots[4].posY, PLAYER_SIZE, PLAYER_SIZE, 
                                 enemyBullets[i].posX, enemyBullets[i].posY, 10, 10)) {
                        enemyBullets[i].active = false;
                    }
                }
            }
        }

        for (int i = 0; i < activeShotLimit; i++) {
            if (shots[i].active) {
                shots[i].update();
                // The current weaponMode chooses the image, so toggling modes changes how shots
                // already in flight are drawn.
                switch (weaponMode) {
                
                case 0:
                    g.drawImage(weaponImages[shots[i].kind]
                                               [shots[i].frame],
                                 shots[i].posX, shots[i].posY,
                                 Graphics.TOP | Graphics.LEFT);
                    break;

                case 1:
                    // A shot counts as a supershot when its damage exceeds shotDamages[1]. Bombs
                    // (kind 3) are excluded.
                    if (shots[i].damage > shotDamages[1] && shots[i].kind != 3) { 
                    //if its a supershot
                        g.drawImage(superImages[shots[i].frame],
                        shots[i].posX, shots[i].posY,
                        Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(weaponImages[shots[i].kind][shots[i].frame],
                                 shots[i].posX, shots[i].posY,
                                 Graphics.TOP | Graphics.LEFT);
                }
                break;
                }
            }
        }
    }

    /**
     * Counts down the firing cooldown, moves and draws the player by moveDirection, and then fires
     * by weapon mode. Each bound is checked before the move, so the player can pass it by up to
     * moveSpeed - 1; with speed 10, playerY 11 moves to 1.
     */
    private void updatePlayer(Graphics g) {
        if (shotCooldown > 0) {
            shotCooldown--;
        }

        switch (moveDirection) {

        case 0:
            g.drawImage(playerImages[0], playerX, playerY,
                        Graphics.TOP | Graphics.LEFT);
            break;

        case 8:
            if (playerY > 10) {
                playerY -= moveSpeed;
            }
            g.drawImage(playerImages[1], playerX, playerY,
                        Graphics.TOP | Graphics.LEFT);
            break;

        case 2:
            if (playerY < 65) {
                playerY += moveSpeed;
            }
            g.drawImage(playerImages[2], playerX, playerY,
                        Graphics.TOP | Graphics.LEFT);
            break;

        case 4:
        if (playerX > -1) {
                playerX -= moveSpeed;
            }
            g.drawImage(playerImages[0], playerX, playerY,
                        Graphics.TOP | Graphics.LEFT);
            break;

        case 6:
            if (playerX < 100) {
                playerX += moveSpeed;
            }
            g.drawImage(playerImages[0], playerX, playerY,
                        Graphics.TOP | Graphics.LEFT);
            break;
        }

        switch (weaponMode) {

        case 0:
            if (shotCooldown == 0) {
                if (firing) {
                    // Every fourth volley resets the count and sets a cooldown of 4. Because
                    // updatePlayer decrements it at the start of each frame, three frames pass
                    // without firing: four volleys, then three frames idle.
                    if (fireCount > 2) {
                        fireCount = 0;
                        shotCooldown = 4;
                    } else {
                        fireCount++;
                    }
                    
                    // The fifth argument takes the same keypad direction codes that
                    // directionToPlayer returns; 6 sends the shot right.
                    int freeShot = findFreeShot();
                    if (freeShot != -1) {
                        shots[freeShot].spawn(playerX + 10, playerY + 5,
                                shotDamages[weaponMode], 20, 6, weaponMode);
                    }
                   
                    // Level 2 adds the 3 and 9 diagonals, level 3 adds two parallel shots at y -
                    // 15 and y + 25, and level 5 adds straight 2 and 8 shots, for up to seven
                    // slots per volley.
                    if (weaponLevels[0] > 1) {
                        for (int i = 0; i < 2; i++) {
                            int freeShot2 = findFreeShot();
                            if (freeShot2 != -1) {
                                shots[freeShot2].spawn(playerX + 10, playerY + 5,
                                        shotDamages[weaponMode], 20, 3 + (6 * i), weaponMode);
                            }
                        }
                    }
                    
                    if (weaponLevels[0] >= 3) {
                        for (int i = 0; i < 2; i++) {
                            int freeShot2 = findFreeShot();
                            if (freeShot2 != -1) { 
                                shots[freeShot2].spawn(playerX + 10, (playerY - 15) + (i * 40), 
                                        shotDamages[weaponMode], 20, 6, weaponMode);
                            }
                        }
                    }
                    if (weaponLevels[0] >= 5) {
                        for (int i = 0; i < 2; i++) {
                            int freeShot2 = findFreeShot();
                            if (freeShot2 != -1) {
                                shots[freeShot2].spawn(playerX + 10, playerY + 5,
                                        shotDamages[weaponMode], 20, 2 + (i * 6), weaponMode);
                            }
                        }
                    }
                }
            }
            break;

        case 1:
                // While FIRE is held the charge grows and the attack image and glow are drawn over
                // the player; keyReleased launches the shot.
                if (firing) {
                    if (chargeLevel < 30) {
                        chargeLevel += 3;
                    }
                    g.drawImage(playerImages[4], playerX, playerY,
                            Graphics.TOP | Graphics.LEFT);
                    g.drawImage(fireImages[fireFrame], playerX + 10,
                                 playerY - 3, Graphics.TOP | Graphics.LEFT);
                }
            break;
        }
    }

    public void paint(Graphics g) {
        /* Fill the background with white. */

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, 250, 250);

        g.setColor(0, 0, 0);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_SMALL));

        switch (screenState) {

        // The loading screen is painted first and switches to this state, so the loading message
        // is already shown before this blocking load runs.
        case -10:
            loadImages();
            screenState = 1; /*0 is the play screen, -1 is the loading screen */
            break;

        case -1:
            g.drawImage(loadingImage, 5, 30, Graphics.TOP | Graphics.LEFT);
            g.drawString("\u8acb\u7a0d\u7b49......", 64, 55, Graphics.TOP
                                                        | Graphics.HCENTER);
            screenState = -10;
            break;

        // Each play frame flips the glow frame, scrolls and draws the background, handles the
        // power-up and the animation counter, and then steps spawns, the player, the shots and the
        // enemies.
        case 0:

            if (fireFrame == 0) {
                fireFrame = 1;
            } else {
                fireFrame = 0;
            }

            scrollBackground();

            g.drawImage(background, scrollX, 0, Graphics.TOP
                    | Graphics.LEFT);
            g.drawImage(background, scrollX - 176, 0, Graphics.TOP
                                                    | Graphics.LEFT);

            // The pickup is checked before drawing, so a power-up collected this frame is still
            // drawn once.
            if (powerUp.active) {
                collectPowerUp();
                g.drawImage(powerUpImages[powerUp.kind], powerUp.posX,
                                powerUp.posY, Graphics.TOP | Graphics.LEFT);
            }

            if (powerUpTimer == 200) {
                powerUp.spawn(130, randomInt(70), randomInt(4));
                powerUpTimer = 0;
            } else {
                powerUp.update();
                powerUpTimer++;
            }

            if (animFrame == ANIM_FRAME_LIMIT - 3) {
                animFrame = 0;
            } else {
                animFrame++;
            }

            // Shots update before enemies, so hit tests use this frame's shot positions.
            spawnEnemy();
            updatePlayer(g);
            updateShots(g);
            updateEnemies(g);

            if (messageTimer > 0) {
                messageTimer--;
                g.fillRect(50, 70, 70, 15);
                g.setColor(255, 255, 255);
                g.drawString(message, 53, 72, Graphics.TOP|Graphics.LEFT);
                g.setColor(255, 0, 0);
                g.drawRect(50, 70, 70, 15);
                g.setColor(0, 0, 0);
            }
            g.setColor(255, 0, 0);
            g.fillRect(12, 5, health/2, 8);

            if (health <= 0) {
                messageTimer = 0;
                gameOver = true;
            }
            // Hands off to the MIDlet's name input once and clears the flag; the menu bar and HUD
            // are skipped on that frame.
            if (gameOver) {
                ((DreamPlanet) midlet).showNameInput();
                gameOver = false;
            } else {
                g.drawImage(menuBar, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawHud(g);
            }
            break;

        case 1:
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            g.drawImage(playerImages[1], 25, 44,
                         Graphics.TOP | Graphics.LEFT);

            g.drawString("\u6309\u9375 1 \u958b\u59cb", 64, 80, Graphics.TOP
                                                         | Graphics.HCENTER);
            break;

        // Draws ten 20-pixel rows from y 29 with alternating colours, and menuCursor shifts them
        // up to scroll the list.
        case 2:

            scrollOffset = menuCursor;

            g.setColor(247, 148, 29);
            g.fillRect(0, 29, 128, 96);

            for (int i = 0; i < 10; i++) {
                if (i % 2 == 0) {
                    g.setColor(247, 148, 29);
                    g.fillRect(0, 29 + (i * 20) - scrollOffset, 128,
                            20);
                } else {
                    g.setColor(253, 198, 137);
                    g.fillRect(0, 29 + (i * 20) - scrollOffset, 128,
                            20);
                }
            }

            g.setColor(0, 0, 0);
            
            for (int i = 0; i < 10; i++) {
                g.drawString((i + 1) + ": " + highScoreNames[i],
                        1, 30 + (i * 20) - scrollOffset, Graphics.TOP
                                | Graphics.LEFT);

                g.drawString(highScores[i] + "", 126, 30 + (i * 20) - scrollOffset,
                        Graphics.TOP | Graphics.RIGHT);
            }

            g.drawString("press 5 to restart", 64, 235 - scrollOffset, 
                     Graphics.TOP | Graphics.HCENTER);
        
            
            // Draws 5-pixel strips whose colour moves from red toward blue as i rises. Each strip
            // is shifted left by fadeOffset, which cycles 0..90 one step per frame.
            for (int i = fadeOffset; i <= 255; i += 5) {
                g.setColor(255 - i, 0, i);
                g.fillRect(i - fadeOffset, 0, 5, 29);
            }

            if (fadeOffset >= 90) {
                fadeOffset = 0;
            } else {
                fadeOffset++;
            }

            g.drawImage(topTenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            break;

        default:
            break;
        }
    }

    private boolean overlaps(int x1, int y1, int width1, int height1, int x2,
            int y2, int width2, int height2) {

        /*
         * Return true if the rectangle with upper-left corner (x1, y1), width
         * width1, and height height1 intersects the rectangle with upper-left
         * corner (x2, y2), width width2, and height height2.
         */

        boolean intersects = false;

        // The comparisons are strict, so boxes that only touch do not count: x1 = 0 with width1 =
        // 10 against x2 = 10 fails at 10 > 10.
        if ((x1 < x2 + width2) && (x1 + width1 > x2)
                && (y1 < y2 + height2) && (y1 + height1 > y2)) {
            intersects = true;
        }
        return intersects;
    }

    /**
     * Any key release on the play screen stops movement, whichever key it was.
     */
    public void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        if (screenState == 0) {
            moveDirection = 0;
            switch (weaponMode) {
            
            case 0:
                if (action == FIRE) {
                    firing = false;
                }
                break;

            case 1:
                // Releasing FIRE after at least two charging frames (charge 6) launches a shot
                // carrying chargeLevel.
                if (chargeLevel > 5 && action == FIRE) {
                    // Like all mode-1 shots, this uses findFreeShot's reduced search, so the shot
                    // is lost when those few slots are busy.
                    int freeShot = findFreeShot();
                    if (freeShot != -1) {
                        shots[freeShot].spawn(playerX + 10, playerY,
                                chargeLevel, 20, 6, weaponMode);
                    }
                    firing = false;
                    chargeLevel = 0;
                } else if (action == FIRE) {
                    firing = false;
                }
                break;
            }
        }
    }

    public void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        switch (screenState) {

        case 0:
            if (keyCode == KEY_NUM1) {
                if (weaponMode == 0) {
                weaponMode = 1;
                } else {
                    weaponMode = 0;
                }
            } else if (keyCode == KEY_NUM3) {
                // A bomb needs slot 4 free and at least one bomb left. It carries damage 100 and
                // travels in direction 6.
                if (!shots[4].active && bombCount > 0) {
                    shots[4].spawn(playerX, playerY-20, 100, 10, 6, 3);
                    bombCount--;
                }
            }
            // Game actions are still checked for KEY_NUM1 and KEY_NUM3, so a number key that maps
            // to an action does both.
            switch (action) {
            
            case LEFT:
                moveDirection = 4;
                break;

            case RIGHT:
                moveDirection = 6;
                break;

            case UP:
                moveDirection = 8;

                break;
            case DOWN:
                moveDirection = 2;
                break;

            case FIRE:

                switch (weaponMode) {

                case 0:
                        firing = true;
                    break;

                case 1:
                    // Pressing FIRE in mode 1 also fires a plain shot at once before charging
                    // starts.
                    int freeShot = findFreeShot();
                    if (freeShot != -1) {
                        shots[freeShot].spawn(playerX, playerY + 5,
                                shotDamages[weaponMode], 20, 6, weaponMode);
                    }
                    firing = true;
                    break;
                }              
            }
            
            break;

        case 1:
            // Only KEY_NUM1 starts a game, after resetGame restores the starting values.
            if (keyCode == KEY_NUM1) {
                resetGame();
                screenState = 0;
            }
            break;

        case 2:
            // The cursor stays in 0..160 in steps of 20.
            if ((keyCode == KEY_NUM2 || action == UP) && menuCursor >= 20) {
                menuCursor -= 20;
            } else if ((keyCode == KEY_NUM8 || action == DOWN) && menuCursor <= 157) {
                menuCursor += 20;
            } else if (keyCode == KEY_NUM5 || action == FIRE) {
                menuCursor = 0;
                score = 0;
                screenState = 1;
            }
            break;
        }
    }
}
