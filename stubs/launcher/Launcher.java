import android.graphics.Bitmap;
import com.solsatra.android.GAND.GloftR8HP.S800x480.AbilityScreen;
import com.solsatra.android.GAND.GloftR8HP.S800x480.Board;
import com.solsatra.android.GAND.GloftR8HP.S800x480.Connectivity;
import com.solsatra.android.GAND.GloftR8HP.S800x480.GameState;
import com.solsatra.android.GAND.GloftR8HP.S800x480.GloftR8HP;
import com.solsatra.android.GAND.GloftR8HP.S800x480.Platform;
import com.solsatra.android.GAND.GloftR8HP.S800x480.RequestContext;
import com.solsatra.android.GAND.GloftR8HP.S800x480.ScreenState;
import com.solsatra.android.GAND.GloftR8HP.S800x480.Unit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import javax.microedition.lcdui.o;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for the wrapper's Android activity: makes GloftR8HP, calls its start hook ef(), then steps
 * the display's frames one by one, delivering the input of a script between frames. It prints the
 * frame, the core's state and its top screen (class and page) whenever they change, in a match also
 * the ball's last touch, the action buttons' charge and the score. Run it with
 * {@code mvn -q -B test -Dtest=Launcher -Dscript=stubs/scripts/boot.txt} (-Dout= names the folder of
 * the shots, target/shots by default; -Dfiles= the app's files folder, where the saves go, so that a
 * later run with the same folder starts on them; by default the host's own, new for each run).
 * Script commands, one a line: frames N, wait MS (frames at the host's pace, one each 33 ms, until
 * MS milliseconds of its clock have passed: the game's timers and the match clock run on it), key
 * CODE (Android key code, pressed and released), tap X Y, drag X1 Y1 X2 Y2 N, shot NAME, wifi
 * on|off (the network stand-in, off at the start), put SPACE KEY FILE (puts the file's text in the
 * online server stand-in's store, under KEY in the space of a service: "competitions" holds the
 * "events"; "{me}" in KEY and in the file stands for the credential that the game runs as), copy
 * SPACE FROM TO (puts the text kept under key FROM of the space under key TO, as the server's side
 * would; "{me}" as in put), exp N (the manager's experience points in the team record, as a profile
 * that has played up to them holds; the cups open at its levels), screen ID JSON (shows the screen
 * that the core builds under a factory id with the JSON as its data, as the code that opens it does;
 * arrays of numbers go in as int[]), and # for a comment. Once the
 * MIDlet has ended (the quit accepted) no frame is stepped any more: it prints that the program ended.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
    private o display;
    private GloftR8HP midlet;
    private int frame;
    private String last = "";

    @Test
    public void run() throws Exception
    {
        File script = new File(System.getProperty("script", "stubs/scripts/boot.txt"));
        File out = new File(System.getProperty("out", "target/shots"));
        midlet = new GloftR8HP();
        String files = System.getProperty("files", "");
        File dir = files.isEmpty() ? RuntimeEnvironment.getApplication().getFilesDir() : new File(files);
        dir.mkdirs();
        midlet.setFilesDir(dir);
        midlet.ef();
        display = o.b(midlet);
        try (BufferedReader in = new BufferedReader(new FileReader(script))) {
            for (String line; !midlet.isDestroyed() && (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+");
                if (w[0].isEmpty() || w[0].startsWith("#"))
                    continue;
                switch (w[0]) {
                    case "frames": step(Integer.parseInt(w[1])); break;
                    case "wait": waitFor(Long.parseLong(w[1])); break;
                    case "key":
                        display.getCurrent().keyPressed(Integer.parseInt(w[1]));
                        display.getCurrent().keyReleased(Integer.parseInt(w[1]));
                        break;
                    case "tap":
                        display.getCurrent().pointerPressed(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                        display.getCurrent().pointerReleased(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                        break;
                    case "drag": drag(w); break;
                    case "shot": shot(out, w[1]); break;
                    case "wifi": Connectivity.available = "on".equals(w[1]); break;
                    case "exp": Platform.writeInt(AbilityScreen.cacheBuffer, 2, Integer.parseInt(w[1])); break;
                    case "squad": fillSquad(Integer.parseInt(w[1])); break;
                    case "screen": screen(Integer.parseInt(w[1]), new JSONObject(line.trim().substring(line.trim().indexOf('{')))); break;
                    case "put": {
                        String me = GameState.socialClient.getCredentials().toString();
                        new RequestContext(w[1], null).put(w[2].replace("{me}", me), new String(java.nio.file.Files.readAllBytes(new File(w[3]).toPath()), "UTF-8").replace("{me}", me));
                        break;
                    }
                    case "copy": {
                        RequestContext space = new RequestContext(w[1], null);
                        String me = GameState.socialClient.getCredentials().toString();
                        space.put(w[3].replace("{me}", me), space.get(w[2].replace("{me}", me)));
                        break;
                    }
                    default: throw new IllegalArgumentException("unknown script command: " + line);
                }
            }
        }
        System.out.println("last: " + describe());
    }

    /** Shows the screen that the core builds under a factory id; arrays of numbers go in as int[]. */
    private static void screen(int id, JSONObject data) throws Exception
    {
        JSONArray names = data.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            JSONArray array = data.optJSONArray(names.getString(i));
            if (array != null) {
                int[] values = new int[array.length()];
                for (int j = 0; j < values.length; j++)
                    values[j] = array.getInt(j);
                data.put(names.getString(i), values);
            }
        }
        GameState.showPopup(GameState.createMessage(id, data), false);
    }

    private void drag(String[] w) throws InterruptedException
    {
        int x1 = Integer.parseInt(w[1]), y1 = Integer.parseInt(w[2]);
        int x2 = Integer.parseInt(w[3]), y2 = Integer.parseInt(w[4]), n = Math.max(1, Integer.parseInt(w[5]));
        display.getCurrent().pointerPressed(x1, y1);
        // The finger moves at the host's pace, a frame each 33 ms.
        for (int i = 1; i <= n; i++) {
            step(1);
            Thread.sleep(33);
            display.getCurrent().pointerDragged(x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n);
        }
        display.getCurrent().pointerReleased(x2, y2);
    }

    /** Copies of the squad's first outfield player (not new) join it until it holds n, in page list 1 (no card shows them). */
    private static void fillSquad(int n) throws Exception
    {
        java.lang.reflect.Method add = AbilityScreen.class.getDeclaredMethod("addNewPlayer", byte[].class, String.class, int.class, int.class);
        add.setAccessible(true);
        byte[] player = new byte[171];
        int outfield = 0;
        while (AbilityScreen.getRecord(outfield)[34] == 0)
            outfield++;
        System.arraycopy(AbilityScreen.getRecord(outfield), 0, player, 0, 105);
        player[95] = 0;
        while (AbilityScreen.getPlayerNum() < n)
            add.invoke(null, player, null, -1, 1);
    }

    /** Steps frames until ms of the host's time have passed (the game's timers run on it). */
    private void waitFor(long ms) throws InterruptedException
    {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !midlet.isDestroyed()) {
            step(1);
            Thread.sleep(33);
        }
    }

    private void step(int n)
    {
        for (int i = 0; i < n && !midlet.isDestroyed(); i++) {
            display.step();
            frame++;
            String now = describe();
            if (!now.equals(last))
                System.out.println("frame " + frame + ": " + now);
            last = now;
            if (midlet.isDestroyed())
                System.out.println("frame " + frame + ": the program ended");
        }
    }

    private static String describe()
    {
        ScreenState top = GameState.activeDialog;
        return "state " + GameState.currentState
                + (top == null ? ", no screen" : ", screen " + top.getClass().getSimpleName() + " page " + top.getCurrentId())
                + (GameState.isTutorialActive() ? ", tutorial step " + GameState.tutorialStep : "")
                + (GameState.currentState == 13 && Unit.allyUnit != null && Unit.allyUnit.team != null ? ", last touch " + Unit.allyUnit.team.side
                        + "/" + Unit.allyUnit.slot + ", charge " + Unit.chargeMode + ", score " + Board.homeTeam.score.getValue() + "-" + Board.awayTeam.score.getValue() : "");
    }

    private void shot(File out, String name) throws Exception
    {
        out.mkdirs();
        try (OutputStream s = new FileOutputStream(new File(out, name + ".png"))) {
            ((Bitmap) display.bitmap).compress(Bitmap.CompressFormat.PNG, 100, s);
        }
        System.out.println("shot " + new File(out, name + ".png"));
    }
}
