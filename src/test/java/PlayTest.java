/*
 * Plays the game frame by frame through Host. Each test starts from the title with known values
 * and presses key 1, which starts a fresh game. That start itself is checked by the first test.
 * Tests hold the canvas's shot, bullet, enemy and power-up objects, which Host reads by
 * reflection. They move these objects directly, paint frames, and then check positions, damage,
 * health and counters. The last three tests run Shot and Enemy on their own, with update called by
 * hand instead of frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** J2 to J5: play, fire, enemies and power-ups, driven through keys and frames. */
public class PlayTest {
    Shot[] shots;
    Shot[] bullets;
    Enemy[] enemies;
    PowerUp powerUp;
    int fire;

    @Before
    public void newGameFromTheTitle() throws Exception {
        Host.title();
        shots = (Shot[]) Host.get("shots");
        bullets = (Shot[]) Host.get("enemyBullets");
        enemies = (Enemy[]) Host.get("enemies");
        powerUp = (PowerUp) Host.get("powerUp");
        // The key code for the FIRE game action, as the host maps it.
        fire = Host.key(Canvas.FIRE);
        // These values differ from the ones a new game sets, so the first test can see key 1
        // replace them.
        Host.set("health", 3);
        Host.canvas.score = 77;
        Host.set("activeShotLimit", 45);
        Host.press(Canvas.KEY_NUM1);
    }

    /** randomInt(45 - 44) is always 0, so no enemy enters and the test sets the scene. */
    private void noSpawns() throws Exception {
        Host.set("spawnChance", 44);
    }

    /**
     * Counts the shot slots in use at this moment.
     */
    private int activeShots() {
        int count = 0;
        for (int i = 0; i < shots.length; i++) {
            if (shots[i].active) {
                count++;
            }
        }
        return count;
    }

    /** J2 */
    @Test
    public void keyOneStartsAFreshGameAndArrowsMoveThePlayerWithinBounds() throws Exception {
        assertEquals(0, BounceCanvas.screenState);
        assertEquals(104, Host.num("health"));
        assertEquals(0, Host.canvas.score);
        assertEquals(1, Host.num("bombCount"));
        assertEquals(11, Host.num("activeShotLimit"));
        noSpawns();

        int scroll = Host.num("scrollX");
        Host.frames(1);
        assertTrue(scroll != Host.num("scrollX"));
        // In the first frame, row 8 is red up to x = 12 + 51 and white from the next pixel on.
        assertEquals(0xff0000, Host.pixel(12 + 51, 8));
        assertEquals(0xffffff, Host.pixel(12 + 52, 8));

        Host.press(Host.key(Canvas.RIGHT));
        // Twelve frames moving right stop at x 100, and eight moving up stop at y 10, so both
        // moves end at a bound. The two frames after release show no drift.
        Host.frames(12);
        assertEquals(100, Host.num("playerX"));
        Host.release(Host.key(Canvas.RIGHT));
        Host.press(Host.key(Canvas.UP));
        Host.frames(8);
        assertEquals(10, Host.num("playerY"));
        Host.release(Host.key(Canvas.UP));
        Host.frames(2);
        assertEquals(10, Host.num("playerY"));
        assertEquals(100, Host.num("playerX"));
    }

    /** J3 */
    @Test
    public void fireBurstsThenChargedShotInModeOneAndBombCancelsBullets() throws Exception {
        noSpawns();
        Host.press(fire);
        Host.frames(5);
        // Five frames of held fire leave four shots. The first has moved to x 20 + 5 * 20 = 120
        // and deals damage 2.
        assertEquals(4, activeShots());
        assertEquals(20 + 5 * 20, shots[0].posX);
        assertEquals(2, shots[0].damage);
        Host.release(fire);

        // Key 3 drops a bomb into slot 4 as a kind 3 shot and uses the one bomb. The bullet placed
        // next to it is gone after one frame.
        Host.press(Canvas.KEY_NUM3);
        assertTrue(shots[4].active);
        assertEquals(3, shots[4].kind);
        assertEquals(0, Host.num("bombCount"));
        bullets[0].spawn(15, 35, 10, 0, 5, 2);
        Host.frames(1);
        assertFalse(bullets[0].active);
        shots[4].active = false;
        // With no bombs left, key 3 puts nothing in the freed slot.
        Host.press(Canvas.KEY_NUM3);
        assertFalse(shots[4].active);

        for (int i = 0; i < shots.length; i++) {
            shots[i].active = false;
        }
        // A second key 1 during play switches to mode one. Pressing fire then puts a kind 1 shot
        // with damage 4 in the cleared slot 0.
        Host.press(Canvas.KEY_NUM1);
        Host.press(fire);
        assertEquals(1, shots[0].kind);
        assertEquals(4, shots[0].damage);
        Host.frames(10);
        // While fire is held for ten frames the shot is not active. On release it fires with
        // damage 30, and the charge goes back to 0.
        assertFalse(shots[0].active);
        Host.release(fire);
        assertTrue(shots[0].active);
        assertEquals(30, shots[0].damage);
        assertEquals(0, Host.num("chargeLevel"));
    }

    /** J4 */
    @Test
    public void enemiesEnterAtTheRightMoveLeftAndScoreWhileDying() throws Exception {
        Enemy entered = null;
        // With the seed-1 random, an enemy is waited for over up to 300 frames. It is found after
        // the frame it entered, at 130 minus its speed, and it moves left by speed each frame.
        for (int i = 0; i < 300 && entered == null; i++) {
            Host.frames(1);
            for (int j = 0; j < enemies.length; j++) {
                if (enemies[j].active) {
                    entered = enemies[j];
                }
            }
        }
        assertNotNull(entered);
        assertEquals(130 - entered.speed, entered.posX);
        Host.frames(1);
        assertEquals(130 - 2 * entered.speed, entered.posX);

        for (int j = 0; j < enemies.length; j++) {
            enemies[j].active = false;
        }
        Host.canvas.score = 38;
        // A kind 0 enemy at (100, 20) meets a damage 12 shot at (95, 20); one frame leaves its
        // health at -2.
        enemies[0].spawn(100, 20, 0);
        shots[0].spawn(95, 20, 12, 0, 5, 0);
        Host.frames(1);
        assertEquals(-2, enemies[0].health);
        // The shot is removed so it cannot hit again. Six frames later the enemy is gone at y 30,
        // and the score has gone from 38 to 43.
        shots[0].active = false;
        Host.frames(6);
        assertFalse(enemies[0].active);
        assertEquals(30, enemies[0].posY);
        assertEquals(43, Host.canvas.score);
        assertEquals(17, Host.num("spawnChance"));
    }

    /** J5: each kind at the player's box gives its bonus; the timer brings one in from the right. */
    @Test
    public void powerUpKindsGiveTheirBonusAndOneComesAfter105FramesThenEvery200() throws Exception {
        noSpawns();
        // Each kind 3 pickup raises activeShotLimit from 11 through these values. It stays at 45
        // once reached, and the message at that point is checked after the loop.
        int[] limits = {17, 25, 30, 40, 45, 45};
        for (int kind = 0; kind < 3 + limits.length; kind++) {
            // Math.min gives kinds 0, 1 and 2 once each, then kind 3 six times, each placed on the
            // player at (10, 50).
            powerUp.spawn(10, 50, Math.min(kind, 3));
            Host.frames(1);
            assertFalse(powerUp.active);
            if (kind >= 3) {
                assertEquals(limits[kind - 3], Host.num("activeShotLimit"));
            }
        }
        // One pickup each of kinds 0 to 2 gives one more bomb, health from 104 to 114, and a move
        // speed of 11.
        assertEquals(2, Host.num("bombCount"));
        assertEquals(114, Host.num("health"));
        assertEquals(11, Host.num("moveSpeed"));
        assertEquals("   \u6700\u5927\u503c", Host.get("message"));

        // From a timer of 95, no power-up is out after 105 frames and one is out at x 130 on the
        // next. It is gone 200 frames later, and the frame after brings another.
        Host.set("powerUpTimer", 95);
        Host.frames(105);
        assertFalse(powerUp.active);
        Host.frames(1);
        assertTrue(powerUp.active);
        assertEquals(130, powerUp.posX);
        Host.frames(200);
        assertFalse(powerUp.active);
        Host.frames(1);
        assertTrue(powerUp.active);
    }

    @Test
    public void higherWeaponLevelsAddShotsPerFrame() throws Exception {
        noSpawns();
        ((int[]) Host.get("weaponLevels"))[0] = 5;
        Host.press(fire);
        Host.frames(1);
        String patterns = "";
        for (int i = 0; i < 7; i++) {
            patterns += shots[i].pattern;
        }
        assertEquals("6396628", patterns);
        assertFalse(shots[7].active);
    }

    /** In mode 1 findFreeShot uses activeShotLimit / 10 slots: 11 gives one, 25 gives two. */
    @Test
    public void modeOneReleaseAfterTwoFramesNeedsASecondSlot() throws Exception {
        noSpawns();
        Host.press(Canvas.KEY_NUM1);
        // The loop runs twice, for limits 11 and 25. Only with 25 is a second slot free, and its
        // shot has damage 6 after a two-frame charge.
        for (int limit = 11; limit <= 25; limit += 14) {
            for (int i = 0; i < shots.length; i++) {
                shots[i].active = false;
            }
            Host.set("activeShotLimit", limit);
            Host.press(fire);
            Host.frames(2);
            Host.release(fire);
            assertTrue(shots[0].active);
            assertEquals(limit == 25, shots[1].active);
        }
        assertEquals(6, shots[1].damage);
    }

    @Test
    public void bulletsAndContactCostHealthOnlyOnStrictOverlap() throws Exception {
        noSpawns();
        // A bullet at x 35, that is 10 + 25, leaves health at 104; at x 34 it costs one point.
        // Only a strict overlap with the player's box counts.
        bullets[0].spawn(10 + 25, 50, 10, 0, 5, 2);
        Host.frames(1);
        assertEquals(104, Host.num("health"));
        bullets[0].posX = 10 + 24;
        Host.frames(1);
        assertEquals(103, Host.num("health"));
        bullets[0].active = false;

        // An enemy touching the player costs one point by contact.
        enemies[0].spawn(25, 50, 0);
        Host.frames(1);
        assertEquals(102, Host.num("health"));
    }

    @Test
    public void kindsThreeAndFourFollowThePlayerAndEnemiesAimAtIt() throws Exception {
        noSpawns();
        // Every nextInt returns 1, so each random check in the frame gives the same answer.
        Host.canvas.random = new Random() {
            public int nextInt() {
                return 1;
            }
        };
        Host.set("playerY", 65);
        enemies[0].spawn(130, 0, 0);
        enemies[1].spawn(130, 0, 4);
        Host.frames(1);
        // With the player at y 65, the kind 0 enemy stays at y 0, while the kind 4 enemy moves
        // down to 2. One enemy fires a kind 2 bullet with pattern 1.
        assertEquals(0, enemies[0].posY);
        assertEquals(2, enemies[1].posY);
        assertTrue(bullets[0].active);
        assertEquals(2, bullets[0].kind);
        assertEquals(1, bullets[0].pattern);
    }

    @Test
    public void shotMovesByKeypadPatternAndDiesOutsideTheField() {
        // Each row holds a keypad digit and the x and y step a speed 3 shot takes for it; 5 means
        // no movement.
        int[][] moves = {{7, -3, -3}, {8, 0, -3}, {9, 3, -3}, {4, -3, 0}, {5, 0, 0}, {6, 3, 0},
                {1, -3, 3}, {2, 0, 3}, {3, 3, 3}};
        Shot shot = new Shot();
        for (int i = 0; i < moves.length; i++) {
            shot.spawn(50, 50, 1, 3, moves[i][0], 0);
            shot.update();
            assertEquals(50 + moves[i][1], shot.posX);
            assertEquals(50 + moves[i][2], shot.posY);
        }
        // A shot moving +3, +3 from (176, 144) is still active after one update at (179, 147) and
        // gone after the next. A shot at x -21 moving left is gone after one update.
        shot.spawn(176, 144, 1, 3, 3, 0);
        shot.update();
        assertTrue(shot.active);
        shot.update();
        assertFalse(shot.active);
        shot.spawn(-21, 50, 1, 3, 6, 0);
        shot.update();
        assertFalse(shot.active);
    }

    @Test
    public void enemyKindSetsItsValuesFramePeriodAndEndOfRun() {
        Enemy enemy = new Enemy();
        enemy.spawn(100, 0, 3);
        // A second spawn replaces the first. Kind 7 gives speed 1, health 30 and shot chance 8.
        enemy.spawn(100, 0, 7);
        assertEquals(1, enemy.speed);
        assertEquals(30, enemy.health);
        assertEquals(8, enemy.shotChance);

        enemy.spawn(100, 0, 0);
        // Kind 0 keeps its frame for two updates and flips it on the third. In those three updates
        // it moves from x 100 to 70, 10 per update.
        int frame = enemy.frame;
        enemy.update();
        enemy.update();
        assertEquals(frame, enemy.frame);
        enemy.update();
        assertEquals(1 - frame, enemy.frame);
        assertEquals(70, enemy.posX);

        // At health -9 the enemy stays active after an update, but at -10 it does not. An enemy at
        // x 9 is also gone after one update.
        enemy.health = -9;
        enemy.update();
        assertTrue(enemy.active);
        enemy.health = -10;
        enemy.update();
        assertFalse(enemy.active);
        enemy.spawn(9, 0, 0);
        enemy.update();
        assertFalse(enemy.active);
    }
}
