// The start: runs the host stand-in under Robolectric on a script of plug-in commands, with the
// platform server stand-in on 127.0.0.1 behind the OkGo client. Not a test: run it as the README says.
package com.lt.plugin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnonor.game.R;
import com.dalnonor.game.mvp.fragment.DaBangFragment2;
import com.dalnonor.game.sdk.DaBangGameInfo;
import com.dalnonor.game.sdk.GameActivity;
import com.dalnonor.game.sdk.JsonUtils;
import com.dalnonor.game.utils.GameLauncher;
import com.dalnonor.server.PlatformServer;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Script lines: "Plugin.command {json}" calls a command (json may be left out), "click idName"
 * clicks that view on the dialog or screen on top, "item N" taps the Nth game (from 1) of the
 * first list on the screen on top, "game gameId" starts that game as a ranking page's start button
 * does, "bridge method arg..." calls the game page's bridge ("bridge pageLoaded" ends the page's
 * loading), "wait ms" lets that much time pass (for real too, so the server stand-in sees it),
 * "embed gameId" opens a host page holding the second ranking page of that game, "#" starts a
 * comment. For each line it prints each result, event and toast, what the game page is told, and
 * for each screen that opens and for the dialog or screen on top when it changes, its class, its
 * visible texts and a PNG under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final File out = new File("target/start");
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private String shown;
    private int shots;
    private String lastScript;
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("start.script", "stubs/start/example.txt");
        out.mkdirs();
        // the PNGs of an earlier run would mix with this one's
        for (File old : out.listFiles()) old.delete();
        PlatformServer server = new PlatformServer().install();
        try {
            screens.add(Robolectric.buildActivity(PluginActivity.class).setup());
            Activity page = top();
            HostApplication host = (HostApplication) page.getApplication();
            // the platform knows the app by its id and sign
            server.registerApp(page.getString(R.string.p_game321_app_id), page.getString(R.string.p_game321_sign));
            System.out.println("START " + script);
            report();
            for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                String[] words = line.split("\\s+");
                if (words[0].equals("click")) {
                    click(words[1]);
                } else if (words[0].equals("item")) {
                    item(Integer.parseInt(words[1]));
                } else if (words[0].equals("wait")) {
                    Thread.sleep(Long.parseLong(words[1]));
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
                } else if (words[0].equals("embed")) {
                    // a host page holding the second ranking page, as the README's embedding example adds it
                    PluginActivity embed = (PluginActivity) push(PluginActivity.class, null);
                    embed.getSupportFragmentManager().beginTransaction()
                            .add(android.R.id.content, new DaBangFragment2().setGameId(Long.parseLong(words[1])))
                            .commit();
                } else if (words[0].equals("game")) {
                    GameLauncher.start(top(), (DaBangGameInfo) JsonUtils.fromJson("{\"gameId\":" + words[1] + "}", DaBangGameInfo.class));
                } else if (words[0].equals("bridge")) {
                    bridge(words);
                } else {
                    int space = line.indexOf(' ');
                    String call = space < 0 ? line : line.substring(0, space);
                    JSONObject params = new JSONObject(space < 0 ? "{}" : line.substring(space + 1));
                    int dot = call.indexOf('.');
                    host.call(page(), call.substring(0, dot), call.substring(dot + 1), params, new PluginCallback() {
                        @Override
                        public void result(int code, String data, boolean keepCallback) {
                            System.out.println("  result " + call + ": code=" + code + " data=" + data
                                    + (keepCallback ? " (kept)" : ""));
                        }

                        @Override
                        public void event(String event, String data) {
                            System.out.println("  event " + call + ": " + event + " " + data);
                        }
                    });
                }
                report();
            }
        } finally {
            server.stop();
        }
    }

    /** The screen on top, whatever its class. */
    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** The top plug-in screen, on which commands run. */
    private PluginActivity page() {
        for (int i = screens.size() - 1; ; i--) {
            if (screens.get(i).get() instanceof PluginActivity) return (PluginActivity) screens.get(i).get();
        }
    }

    /** Opens a screen over the top one, which stops as the system stops it. */
    private Activity push(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
        below.pause();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        below.stop();
        screens.add(screen);
        return screen.get();
    }

    /** The dialog that shows on top, if one does. */
    private static Dialog dialogOnTop() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The dialog on top if one shows, else the screen on top. */
    private View onTop() {
        Dialog dialog = dialogOnTop();
        return (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
    }

    /** Calls the game page's bridge on the top game screen: "bridge method arg...". */
    private void bridge(String[] words) throws Exception {
        WebView web = gamePage();
        if (web == null) {
            System.out.println("  no game screen");
            return;
        }
        if (words[1].equals("pageLoaded")) {
            shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        } else {
            Object bridge = shadowOf(web).getJavascriptInterface("android3316Bridge");
            for (Method method : bridge.getClass().getMethods()) {
                if (!method.getName().equals(words[1]) || method.getParameterCount() != words.length - 2) continue;
                Object[] args = new Object[words.length - 2];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    args[i] = type == long.class ? (Object) Long.parseLong(words[i + 2])
                            : type == int.class ? (Object) Integer.parseInt(words[i + 2]) : words[i + 2];
                }
                method.invoke(bridge, args);
            }
        }
    }

    /** The page of the top game screen, if one is open. */
    private WebView gamePage() {
        WebView web = null;
        for (ActivityController<? extends Activity> controller : screens) {
            Activity screen = controller.get();
            if (screen instanceof GameActivity && !screen.isFinishing()) {
                web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            }
        }
        return web;
    }

    private void click(String idName) {
        Activity screen = top();
        View view = onTop().findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
        if (view == null) {
            System.out.println("  no view " + idName);
        } else {
            view.performClick();
        }
    }

    /** Taps the Nth row of the first list shown on top, laid out as the tests lay it out. */
    private void item(int n) {
        RecyclerView list = firstList(onTop());
        View row = list == null ? null : HostTest.row(list, n - 1);
        if (row == null) {
            System.out.println("  no item " + n);
        } else {
            row.performClick();
        }
    }

    private static RecyclerView firstList(View view) {
        if (!view.isShown()) return null;
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = firstList(group.getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /**
     * Waits for the network and the main looper, ends the screens that finished as the system
     * does, then shows what opened and what is on top.
     */
    private void report() throws Exception {
        settle();
        for (int i = screens.size() - 1; i > 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                screens.remove(i).pause().stop().destroy();
                if (i == screens.size()) screens.get(i - 1).restart().resume();
                settle();
            }
        }
        Intent intent;
        while ((intent = shadowOf(top().getApplication()).getNextStartedActivity()) != null) {
            Activity screen = push(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            settle();
            describe("screen " + screen.getClass().getName(), screen.getWindow().getDecorView());
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        WebView web = gamePage();
        String script = web == null ? null : shadowOf(web).getLastEvaluatedJavascript();
        if (script != null && !script.equals(lastScript)) {
            lastScript = script;
            System.out.println("  page runs: " + (script.length() > 160 ? script.substring(0, 160) + "..." : script));
        }
        Dialog dialog = dialogOnTop();
        describe(dialog != null ? "dialog " + dialog.getClass().getName() : "screen " + top().getClass().getName(), onTop());
    }

    /** Runs the main looper until no request is in flight. */
    public static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(getMainLooper()).idle();
            if (OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
                quiet = 0;
            } else {
                quiet++;
            }
            Thread.sleep(30);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Prints what it is, its texts and a PNG, unless these texts were the last printed. */
    private void describe(String what, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        if ((what + texts).equals(shown)) return;
        shown = what + texts;
        System.out.println("  " + what);
        for (String text : texts) System.out.println("    | " + text);
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(out, String.format("%02d-%s.png", ++shots, what.replaceAll("[^A-Za-z0-9]+", "_")));
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("    png " + png.getPath());
        }
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof WebView) texts.add("[web page " + ((WebView) view).getUrl() + "]");
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), texts);
        }
    }
}
