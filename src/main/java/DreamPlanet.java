/*
 * Builds the game's screens once and routes every command to the right one. The first startApp
 * creates a name-entry form, a help form and the BounceCanvas with its commands, all with this
 * object as command listener. commandAction changes the static BounceCanvas.screenState, the
 * canvas score or the current screen. Pause and continue swap places on the canvas, and exit goes
 * through destroyApp, which saves high scores before the MIDlet ends.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class DreamPlanet extends MIDlet implements CommandListener {
   Display display;
   Command continueCmd;
   Command pauseCmd;
   Command submitCmd;
   Command mainMenuCmd;
   Command rankingCmd;
   Command playCmd;
   Command helpBackCmd;
   Command exitCmd;
   BounceCanvas gameCanvas;
   /**
    * The platform calls startApp again when resuming from a pause, so this flag keeps the screens
    * and canvas from being rebuilt and losing game state.
    */
   boolean initialized = false;

   Form helpForm;
   Form nameForm;
   TextField nameField;

   public void startApp() {
      if (!initialized) {
         // Name entry form for high score
         nameForm = new Form("\u6392\u540d\u699c");
         nameField = new TextField("\u8acb\u8f38\u5165\u59d3\u540d:", "", 6, TextField.ANY);
         // Raises the limit of 6 given to the constructor to 7; the platform may grant a smaller
         // size.
         nameField.setMaxSize(7);
         nameForm.append(nameField);
         submitCmd = new Command("\u905e\u4ea4", Command.BACK, 1);
         nameForm.addCommand(submitCmd);
         nameForm.setCommandListener(this);

         // Help/instructions form
         helpForm = new Form("\u904a\u6232\u73a9\u6cd5");
         helpForm.append("\u7528\u904a\u6232\u63a7\u5236\u5668\u64cd\u7e31\u5929\u5e2b\u7684\u4e0a\u4e0b\u5de6\u53f3\u98db\u884c\uff0c\u6309 \u63a7\u5236\u5668\u767c\u5c04\u6b66\u5668\u3002\u6309 1\u8f49\u63db\u6b66\u5668\u3002\u6309 3\u767c\u5c04\u5929\u58c7\u70b8\u5f48\u3002 ");
         helpBackCmd = new Command("\u56de\u4e3b\u9801", Command.SCREEN, 1);
         helpForm.addCommand(helpBackCmd);
         helpForm.setCommandListener(this);

         // Initialize the main canvas
         display = Display.getDisplay(this);
         gameCanvas = new BounceCanvas(this);

         // Create menu commands
         mainMenuCmd = new Command("\u56de\u4e3b\u9801", Command.SCREEN, 1);
         continueCmd = new Command("\u7e7c\u7e8c", Command.BACK, 1);
         pauseCmd = new Command("\u66ab\u505c", Command.BACK, 1);
         playCmd = new Command("\u73a9\u6cd5", Command.SCREEN, 1);
         exitCmd = new Command("\u96e2\u958b", Command.SCREEN, 1);
         rankingCmd = new Command("\u6392\u540d\u699c", Command.SCREEN, 1);

         // Add commands to game canvas
         gameCanvas.addCommand(playCmd);
         gameCanvas.addCommand(mainMenuCmd);
         gameCanvas.addCommand(pauseCmd);
         gameCanvas.addCommand(rankingCmd);
         gameCanvas.addCommand(exitCmd);
         gameCanvas.setCommandListener(this);

         initialized = true;
      }
      display.setCurrent(gameCanvas);
   }

   /**
    * Matches by reference against commands created once in startApp, so startApp must have run
    * first.
    */
   public void commandAction(Command cmd, Displayable canvas) {
      if (cmd == submitCmd) {
         // Submit name and save high score
         gameCanvas.addHighScore(nameField.getString());
         // State 2 is the same state the ranking command sets, so submitting a name leads to the
         // ranking. It is set before the canvas is shown, so that its first paint is the ranking.
         BounceCanvas.screenState = 2;
         display.setCurrent(gameCanvas);
      } else if (cmd == helpBackCmd) {
         // Return from help to main menu
         gameCanvas.resetGame();
         BounceCanvas.screenState = 1;
         // Unlike the main-menu and ranking branches, this one must call setCurrent, because the
         // help form rather than the canvas is on screen.
         display.setCurrent(gameCanvas);
      } else if (cmd == pauseCmd) {
         // Pause the game
         gameCanvas.pauseLoop();
         gameCanvas.removeCommand(pauseCmd);
         gameCanvas.addCommand(continueCmd);
      } else if (cmd == continueCmd) {
         // Continue the game
         gameCanvas.resumeLoop();
         gameCanvas.removeCommand(continueCmd);
         gameCanvas.addCommand(pauseCmd);
      } else if (cmd == mainMenuCmd) {
         // Return to main menu
         gameCanvas.resetGame();
         // No setCurrent here: this command is on the canvas, which is already showing.
         BounceCanvas.screenState = 1;
         gameCanvas.score = 0;
      } else if (cmd == rankingCmd) {
         // Show ranking screen
         gameCanvas.resetGame();
         BounceCanvas.screenState = 2;
         gameCanvas.score = 0;
      }

      // Play and exit are tested outside the chain above, but each command matches only one test,
      // so at most one branch runs.
      if (cmd == playCmd) {
         display.setCurrent(helpForm);
      }

      if (cmd == exitCmd) {
         destroyApp(true);
      }
   }

   /**
    * Submitting this form leads on to the ranking screen.
    */
   public void showNameInput() {
      display.setCurrent(nameForm);
   }

   protected void destroyApp(boolean unconditional) {
      // Scores are saved before notifyDestroyed, after which the MIDlet gets no further calls.
      gameCanvas.saveHighScores();
      display.setCurrent(null);
      notifyDestroyed();
   }

   /**
    * Empty: on resume, startApp only shows the existing canvas again.
    */
   protected void pauseApp() {
   }
}
