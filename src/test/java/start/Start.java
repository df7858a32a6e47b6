package start;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telvirio.TelviRio;
import com.telvirio.ad.AdType;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.share.ShareType;
import com.telvirio.ui.service.DoKiFirebaseMessagingService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The program's start (see README): the stand-in backend, UnityMainActivity with DoKiApplication,
 * the game's initSDK, then the steps given in -Dsteps ("a; b; c", or "@file" with a step a line):
 * call METHOD [ARGS] (a game call on the activity), host CALL [ARGS] (the hosting program's call
 * on TelviRio, or a push message), type ID TEXT, click ID, tap TEXT, back, wait MS, shot FILE.png, result
 * (runs an activity started for a result, e.g. Google sign-in, and hands its result back),
 * js METHOD [ARGS] (the page on top calls its JS bridge); {code} in a step is the code that the
 * backend last mailed. Prints what the game receives, the toasts and the screen after each step.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    /** The server is up before the Application starts, as on a device, so its first requests reach it. */
    @BeforeClass
    public static void backend() {
        Host.startBackend();
    }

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
            step = step.replace("{code}", host.mailedCode()); // the code that the backend last mailed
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
            case "js":
                host.js(w[1], w.length < 3 ? new String[0] : w[2].split("\\s+"));
                break;
            case "result":
                host.result();
                break;
            case "tap":
                host.tap(w.length < 3 ? w[1] : w[1] + " " + w[2]);
                break;
            case "back":
                host.back();
                break;
            case "wait":
                host.pass(Long.parseLong(w[1]));
                break;
            case "host":
                host(host, w[1], w.length < 3 ? "" : w[2]);
                break;
            case "shot":
                host.shot(w[1]);
                System.out.println("saved " + w[1]);
                break;
            default:
                System.out.println("unknown step: " + String.join(" ", w));
        }
    }

    /**
     * A call of the hosting program on TelviRio (share TYPE URI, showAd, appraise, preRegister,
     * queryLocalGoods SKU..., logCustomEvent NAME [KEY=VALUE...], openGame, openLog BOOL, getAgent),
     * or a push to the messaging service (message KEY=VALUE..., newToken TOKEN); prints what comes back.
     */
    private static void host(Host host, String call, String rest) {
        TelviRio sdk = TelviRio.getInstance();
        String[] a = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        BKListener l = new BKListener() {
            public void onSuccess(String msg) { System.out.println("host " + call + " onSuccess " + msg); }
            public void onFail(String msg) { System.out.println("host " + call + " onFail " + msg); }
        };
        int logs = ShadowLog.getLogs().size();
        switch (call) {
            case "share":
                ShareType type = a[0].equals("link") ? ShareType.URL : a[0].equals("photo") ? ShareType.PIC : ShareType.valueOf(a[0].toUpperCase());
                sdk.share(host.activity, type, a.length > 1 ? Uri.parse(a[1]) : null, l);
                break;
            case "showAd":
                sdk.showAd(host.activity, AdType.RewardVideo, state -> System.out.println("host showAd adState " + state));
                break;
            case "appraise":
                sdk.appraise(host.activity, l);
                break;
            case "preRegister":
                sdk.preRegister(host.activity, l);
                break;
            case "queryLocalGoods":
                sdk.queryLocalGoods(host.activity, Arrays.asList(a), new BKInf<List<LPDetailsInfo>>() {
                    public void onSuccess(List<LPDetailsInfo> goods, String msg) { System.out.println("host queryLocalGoods onSuccess " + msg + " " + new Gson().toJson(goods)); }
                    public void onFail(String msg) { System.out.println("host queryLocalGoods onFail " + msg); }
                });
                break;
            case "logCustomEvent":
                Bundle params = new Bundle();
                for (int i = 1; i < a.length; i++) params.putString(a[i].split("=", 2)[0], a[i].split("=", 2)[1]);
                sdk.logCustomEvent(host.activity, a[0], params);
                break;
            case "openGame":
                sdk.openGame(host.activity);
                break;
            case "openLog":
                sdk.openLog(Boolean.parseBoolean(rest));
                break;
            case "getAgent":
                System.out.println("host getAgent returned " + sdk.getAgent(host.activity));
                break;
            case "message":
            case "newToken":
                Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
                for (String kv : a) push.putExtra(call.equals("newToken") ? "token" : kv.split("=", 2)[0], call.equals("newToken") ? kv : kv.split("=", 2)[1]);
                Robolectric.buildService(DoKiFirebaseMessagingService.class, push).create().startCommand(0, 1);
                break;
            default:
                System.out.println("unknown host call: " + call);
        }
        host.settle();
        List<ShadowLog.LogItem> all = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : all.subList(logs, all.size())) System.out.println("log " + item.tag + ": " + item.msg);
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
