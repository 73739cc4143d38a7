/*
 * Base for Robolectric tests. Before each test it installs a new PlatformServer, builds the host
 * PluginActivity and registers the app id and sign from resources. After each test it settles
 * pending work and then stops the server. Subclasses run plugin commands through HostApplication
 * with a recorder that appends every result and event to answers, and login runs platformLogin for
 * user u1.
 */
package com.lt.plugin;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnonor.game.R;
import com.dalnonor.server.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** The host page with the platform server stand-in behind OkGo, as the start runs them. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    protected PlatformServer server;
    protected PluginActivity page;
    /** "code data" of each result, "event data" of each event. */
    protected final List<String> answers = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = new PlatformServer().install();
        page = Robolectric.buildActivity(PluginActivity.class).setup().get();
        server.registerApp(page.getString(R.string.p_game321_app_id), page.getString(R.string.p_game321_sign));
    }

    @After
    public void stopServer() throws Exception {
        Start.settle();
        server.stop();
    }

    /**
     * Records a result as code and data joined by one space, e.g. code 0 with empty data gives "0
     * ".
     */
    protected final PluginCallback recorder = new PluginCallback() {
        @Override
        public void result(int code, String data, boolean keepCallback) {
            answers.add(code + " " + data);
        }

        @Override
        public void event(String event, String data) {
            answers.add(event + " " + data);
        }
    };

    protected String call(String plugin, String command, String params) throws Exception {
        // Clearing first makes answers hold only this command's results and any events that
        // follow.
        answers.clear();
        ((HostApplication) page.getApplication()).call(page, plugin, command, new JSONObject(params), recorder);
        Start.settle();
        // Gives the last answer, or null when the command answered nothing.
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    protected String login() throws Exception {
        // The four fields are the ones platformLogin checks, and u1 is the uid other tests expect.
        return call("Game321", "platformLogin", "{\"uid\":\"u1\",\"headerImgUrl\":\"/head/u1.png\",\"nickName\":\"Tom\",\"gender\":5}");
    }

    /** Lays the list out and gives its row at position. */
    protected static View row(RecyclerView list, int position) {
        // Exactly 1000 wide and at most 3000 high; only rows that fit are laid out, and
        // findViewByPosition returns null for the others.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Clears a class's static state that earlier tests in this JVM left behind. */
    protected static void resetStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Final statics are left untouched.
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) continue;
            field.setAccessible(true);
            Class<?> t = field.getType();
            // Booleans become false, ints 0, longs 0L and every other type null; a field of
            // another primitive type would make set throw IllegalArgumentException.
            field.set(null, t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : null);
        }
    }
}
