import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    /**
     * J1: the host starts the MIDlet and shows its canvas with the five commands; from the state a
     * start begins in, one frame shows the loading screen and the next loads every image and ends
     * on the title. Any test may run first, so the frames are replayed here.
     */
    @Test
    public void startShowsLoadingThenTitleWithImagesAndCommands() throws Exception {
        Host.title();
        assertSame(Host.canvas, Host.midlet.display.getCurrent());
        Vector commands = Host.commands(Host.canvas);
        String labels = " ";
        for (int i = 0; i < commands.size(); i++) {
            labels += ((Command) commands.elementAt(i)).getLabel() + " ";
        }
        String[] expected = {"\u73a9\u6cd5", "\u56de\u4e3b\u9801", "\u66ab\u505c", "\u6392\u540d\u699c",
                "\u96e2\u958b"};
        for (int i = 0; i < expected.length; i++) {
            assertTrue(labels, labels.contains(" " + expected[i] + " "));
        }
        assertEquals(5, commands.size());
        assertNotNull(Host.get("loadingImage"));

        BounceCanvas.screenState = -1;
        String[] images = {"background", "menuBar", "titleImage", "topTenImage"};
        for (int i = 0; i < images.length; i++) {
            Host.set(images[i], null);
        }
        ((Image[][]) Host.get("weaponImages"))[3][1] = null;
        Host.frames(1);
        assertEquals(-10, BounceCanvas.screenState);
        assertNull(Host.get("titleImage"));
        Host.frames(1);
        assertEquals(1, BounceCanvas.screenState);
        for (int i = 0; i < images.length; i++) {
            assertNotNull(images[i], Host.get(images[i]));
        }
        assertNotNull("bigBand", ((Image[][]) Host.get("weaponImages"))[3][1]);
    }
}
