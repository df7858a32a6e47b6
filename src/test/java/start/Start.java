package start;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start (see README): the stand-in backend, UnityMainActivity with DoKiApplication,
 * the game's initSDK, then the steps given in -Dsteps ("a; b; c", or "@file" with a step a line):
 * call METHOD [ARGS] (a game call on the activity), type ID TEXT, click ID, tap TEXT, back, wait MS,
 * shot FILE.png. Prints what the game receives, the toasts and the screen after each step.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        if (steps.startsWith("@")) {
            steps = new String(Files.readAllBytes(Paths.get(steps.substring(1))), StandardCharsets.UTF_8);
        }
        System.out.println("> start: UnityMainActivity, call initSDK");
        Host host = Host.launch();
        report(host);
        for (String step : steps.split("[;\n]")) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("#")) continue;
            System.out.println("> " + step);
            try {
                step(host, step.split("\\s+", 3));
            } catch (Exception e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            report(host);
        }
    }

    private static void step(Host host, String[] w) throws Exception {
        switch (w[0]) {
            case "call":
                Object result = w.length < 3 ? host.call(w[1]) : host.call(w[1], args(host, w[1], w[2]));
                if (result != null) System.out.println("returned " + result);
                break;
            case "type":
                host.type(w[1], w.length < 3 ? "" : w[2]);
                break;
            case "click":
                host.click(w[1]);
                break;
            case "tap":
                host.tap(w.length < 3 ? w[1] : w[1] + " " + w[2]);
                break;
            case "back":
                host.back();
                break;
            case "wait":
                host.settle(Long.parseLong(w[1]));
                break;
            case "shot":
                host.shot(w[1]);
                System.out.println("saved " + w[1]);
                break;
            default:
                System.out.println("unknown step: " + String.join(" ", w));
        }
    }

    /** The rest of the step is one argument, or as many as the call takes, split at spaces. */
    private static String[] args(Host host, String method, String rest) {
        for (java.lang.reflect.Method m : host.activity.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() > 1) {
                return rest.split("\\s+", m.getParameterCount());
            }
        }
        return new String[]{rest};
    }

    private static void report(Host host) {
        for (String toast : host.newToasts()) System.out.println("toast: " + toast);
        Dialog dialog = host.dialog();
        System.out.println("screen: " + host.screen() + (dialog == null && host.activity.isFinishing() ? " (finishing)" : ""));
    }
}
