import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    /** J1: the host starts the MIDlet; the loading frames load every image and end on the title. */
    @Test
    public void startShowsLoadingThenTitleWithImagesAndCommands() throws Exception {
        Host.start();
        assertSame(Host.canvas, Host.midlet.display.getCurrent());
        assertEquals(1, BounceCanvas.screenState);

        String[] images = {"loadingImage", "background", "menuBar", "titleImage", "topTenImage"};
        for (int i = 0; i < images.length; i++) {
            assertNotNull(images[i], Host.get(images[i]));
        }
        Image[][] weapons = (Image[][]) Host.get("weaponImages");
        assertNotNull("bigBand", weapons[3][1]);

        Vector commands = Host.commands(Host.canvas);
        String labels = "";
        for (int i = 0; i < commands.size(); i++) {
            labels += ((Command) commands.elementAt(i)).getLabel() + " ";
        }
        assertEquals("\u73a9\u6cd5 \u56de\u4e3b\u9801 \u66ab\u505c \u6392\u540d\u699c \u96e2\u958b ",
                labels);
    }
}
