/*
 * Drives the running MIDlet through Host for game over, ranking, pause, menus, exit and saved
 * scores. Before each test, Host.title resets the game to the title. The ranking arrays are then
 * read from the canvas by reflection and filled in place, so the canvas shares them: rows 0 to 9
 * hold r0 to r9 with 100, 90, down to 10. The exit test relaunches the MIDlet, so Host.midlet and
 * Host.canvas can point at a new instance afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** J6 to J10: game over, ranking, pause, menus and exit, through commands, keys and frames. */
public class MenuTest {
    /**
     * Kept per test so the exit test can compare the instance it closed with the one Host.attach
     * picks up.
     */
    DreamPlanet midlet;
    String[] names;
    int[] scores;

    /** The title, with a ranking of 100, 90, ... 10 held by r0 ... r9. */
    @Before
    public void titleWithAKnownRanking() throws Exception {
        Host.title();
        midlet = Host.midlet;
        // Field.get returns the canvas's own array, so writing into names and scores below sets
        // the ranking the game ranks against.
        names = (String[]) Host.get("highScoreNames");
        scores = (int[]) Host.get("highScores");
        for (int i = 0; i < 10; i++) {
            names[i] = "r" + i;
            scores[i] = 100 - 10 * i;
        }
    }

    /** J6 */
    @Test
    public void healthAtZeroOpensTheNameFormAndSubmitRanksTheScore() throws Exception {
        // Key 1 on the title starts a game. The lines after set up a one-hit death with no enemy
        // spawns.
        Host.press(Canvas.KEY_NUM1);
        Host.set("spawnChance", 44);
        Host.set("health", 1);
        Host.canvas.score = 50;
        ((Shot[]) Host.get("enemyBullets"))[0].spawn(10, 50, 10, 0, 5, 2);
        Host.frames(1);
        // Game over asks for the name form through setCurrent, and settle waits until the event
        // thread has shown it.
        Host.settle();
        assertSame(midlet.nameForm, midlet.display.getCurrent());
        assertEquals(7, midlet.nameField.getMaxSize());

        midlet.nameField.setString("Ann");
        Host.command(midlet.submitCmd, midlet.nameForm);
        assertSame(Host.canvas, midlet.display.getCurrent());
        assertEquals(2, BounceCanvas.screenState);
        // A score of 50 ties r5, so it goes in below r5 at row 6. Rows 6 to 8 move down one, and
        // r9's 10 drops off, leaving r8's 20 in row 9.
        assertEquals("r5 Ann r6", names[5] + " " + names[6] + " " + names[7]);
        assertEquals(50, scores[6]);
        assertEquals(20, scores[9]);
    }

    @Test
    public void rankingInsertsBelowTiesAndReachesTheTenthRow() {
        // 85 falls between 90 in row 1 and 80 in row 2, so it takes row 2 and pushes 80 to row 3.
        Host.canvas.score = 85;
        Host.canvas.addHighScore("a");
        assertEquals("a", names[2]);
        assertEquals(80, scores[3]);

        // 90 now ties row 1, so "b" goes below it into row 2 and pushes "a" to row 3.
        Host.canvas.score = 90;
        Host.canvas.addHighScore("b");
        assertEquals("b", names[2]);
        assertEquals("a", names[3]);

        // Only the last row is set to 10, so 15 beats that row alone and replaces it.
        scores[9] = 10;
        Host.canvas.score = 15;
        Host.canvas.addHighScore("c");
        assertEquals("c", names[9]);
        assertEquals(15, scores[9]);
    }

    /** J7 */
    @Test
    public void rankingCommandShowsTheTableThatKeysScrollAndFiveLeaves() throws Exception {
        // The ranking command shows the table (state 2) and zeroes the score that was set to 5
        // first.
        Host.canvas.score = 5;
        Host.command(midlet.rankingCmd, Host.canvas);
        assertEquals(2, BounceCanvas.screenState);
        assertEquals(0, Host.canvas.score);

        // Key 8 and the DOWN action scroll the table down; key 2 and UP scroll it back. The test
        // expects 20 after one step and 120 after ten downs and two ups.
        Host.press(Canvas.KEY_NUM8);
        Host.frames(1);
        assertEquals(20, Host.canvas.scrollOffset);
        for (int i = 0; i < 10; i++) {
            Host.press(Host.key(Canvas.DOWN));
        }
        Host.press(Canvas.KEY_NUM2);
        Host.press(Host.key(Canvas.UP));
        Host.frames(1);
        assertEquals(120, Host.canvas.scrollOffset);

        // Key 5 leaves the table for the title, with the menu cursor back on its first item.
        Host.press(Canvas.KEY_NUM5);
        assertEquals(1, BounceCanvas.screenState);
        assertEquals(0, Host.canvas.menuCursor);
    }

    /** J8: the ranking's header stripes move on every repaint of the game loop. */
    @Test
    public void pauseStopsTheLoopsRepaintAndContinueRestartsIt() throws Exception {
        BounceCanvas.screenState = 2;
        // Host stopped the loop thread the host started, so this test starts its own; the finally
        // block stops it again so later tests paint alone.
        Host.canvas.loopThread = new Thread(Host.canvas.gameLoop);
        Host.canvas.loopThread.start();
        try {
            Host.command(midlet.pauseCmd, Host.canvas);
            assertTrue(Host.commands(Host.canvas).contains(midlet.continueCmd));
            assertFalse(Host.commands(Host.canvas).contains(midlet.pauseCmd));
            // Waits before taking the stripe value so that no frame still in progress changes it
            // afterwards.
            Thread.sleep(300);
            int stripes = Host.canvas.fadeOffset;
            Thread.sleep(500);
            // fadeOffset staying the same for half a second shows the paused loop no longer
            // repaints.
            assertEquals(stripes, Host.canvas.fadeOffset);

            Host.command(midlet.continueCmd, Host.canvas);
            assertTrue(Host.commands(Host.canvas).contains(midlet.pauseCmd));
            Thread.sleep(500);
            assertTrue(stripes != Host.canvas.fadeOffset);
        } finally {
            Host.stopLoop();
        }
    }

    /** J9 */
    @Test
    public void mainMenuZeroesTheScoreAndHelpReturnsToTheTitle() throws Exception {
        // Starts a game so that the main menu command has a running game and a score to drop.
        Host.press(Canvas.KEY_NUM1);
        Host.canvas.score = 12;
        Host.command(midlet.mainMenuCmd, Host.canvas);
        assertEquals(1, BounceCanvas.screenState);
        assertEquals(0, Host.canvas.score);

        // On the title, the play command shows the help form, which holds one item.
        Host.command(midlet.playCmd, Host.canvas);
        assertSame(midlet.helpForm, midlet.display.getCurrent());
        assertEquals(1, midlet.helpForm.size());
        Host.press(Canvas.KEY_NUM1);
        Host.command(midlet.helpBackCmd, midlet.helpForm);
        assertSame(Host.canvas, midlet.display.getCurrent());
        assertEquals(1, BounceCanvas.screenState);
    }

    /** J10 */
    @Test
    public void exitSavesTheRankingThatTheNextStartReads() throws Exception {
        // Row 0 gets values no default uses, so finding them after the restart proves they came
        // from the store.
        names[0] = "Exit";
        scores[0] = 321;
        Host.command(midlet.exitCmd, Host.canvas);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // Written after exit, so if the new instance showed "gone" it would be reading this array
        // and not the store.
        names[0] = "gone";

        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // initMIDlet(true) starts a new instance in the host; attach waits for its title and stops
        // its loop.
        Host.attach();
        assertNotSame(midlet, Host.midlet);
        assertEquals("Exit", ((String[]) Host.get("highScoreNames"))[0]);
        assertEquals(321, ((int[]) Host.get("highScores"))[0]);
    }

    @Test
    public void emptyStoresGetTenDefaultRowsAndSavedRowsSurviveClosing() throws Exception {
        // The canvas's stores are closed first, because MIDP does not delete a record store that
        // is still open.
        Host.canvas.highScoreStore.closeStores();
        RecordStore.deleteRecordStore("ranking");
        RecordStore.deleteRecordStore("ranking2");
        // With both stores deleted, loading gives ten default rows of "mBounce" with score 0.
        HighScores store = new HighScores();
        String[] loaded = store.loadNames();
        int[] loadedScores = store.loadScores();
        for (int i = 0; i < 10; i++) {
            assertEquals("mBounce", loaded[i]);
            assertEquals(0, loadedScores[i]);
        }

        // Saves, closes and reopens, so the rows read back must come from the stores themselves.
        store.saveRanking(scores, names);
        store.closeStores();
        store = new HighScores();
        assertEquals("r9", store.loadNames()[9]);
        assertEquals(10, store.loadScores()[9]);
        // The canvas's own stores were closed above, so it is handed this open one for the tests
        // that follow.
        Host.canvas.highScoreStore = store;
    }
}
