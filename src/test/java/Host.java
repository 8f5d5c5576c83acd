import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts DreamPlanet once in MicroEmulator's headless host and drives it as the host
 * does, through commandAction, keyPressed/keyReleased and paint on an Image's Graphics.
 */
class Host {
    static DreamPlanet midlet;
    static BounceCanvas canvas;
    static Image screen;
    static Graphics graphics;

    /** Starts the MIDlet on first use and waits, with the game loop running, for the title. */
    static synchronized void start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "DreamPlanet"});
            screen = Image.createImage(176, 208);
            graphics = screen.getGraphics();
            attach();
        }
    }

    /** Takes the MIDlet the host runs now, waits for its title and stops its loop thread. */
    static void attach() throws Exception {
        midlet = (DreamPlanet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.gameCanvas;
        for (int i = 0; i < 100 && BounceCanvas.screenState != 1; i++) {
            Thread.sleep(50);
        }
        stopLoop();
    }

    /**
     * Ends the loop thread the way GameLoop allows, so that only the test paints frames. A paused
     * loop never sleeps, so it is unpaused first.
     */
    static void stopLoop() throws Exception {
        canvas.resumeLoop();
        canvas.loopThread.interrupt();
        canvas.loopThread.join(2000);
        canvas.serviceRepaints();
    }

    /** The title screen with a fresh game state and a seeded random. */
    static void title() throws Exception {
        start();
        canvas.resetGame();
        BounceCanvas.screenState = 1;
        set("weaponMode", 0);
        set("fireCount", 0);
        set("shotCooldown", 0);
        set("powerUpTimer", 95);
        canvas.random = new Random(1);
        if (midlet.display.getCurrent() != canvas) {
            midlet.display.setCurrent(canvas);
            settle();
        }
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.paint(graphics);
        }
    }

    /** The colour of one pixel of the last frame, as 0xRRGGBB. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
    }

    static void release(int keyCode) {
        canvas.keyReleased(keyCode);
    }

    static int key(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    static void command(Command cmd, Displayable from) throws Exception {
        midlet.commandAction(cmd, from);
        settle();
    }

    /** Waits until the host's event thread has shown what setCurrent asked for and repainted. */
    static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(done::countDown);
        done.await(2, TimeUnit.SECONDS);
        canvas.serviceRepaints();
    }

    static Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    static int num(String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    static void set(String name, Object value) throws Exception {
        field(name).set(canvas, value);
    }

    private static Field field(String name) throws Exception {
        Field f = BounceCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The commands the displayable carries, read from MIDP's package-private getCommands. */
    static Vector commands(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }
}
