/*
 * Tests the game list screens opened by the openSuit command. Known view names open
 * Game321Activity with one list or a paged fragment, and an unknown name falls back to
 * GameSuitActivity. Paged lists show eight games per page and a footer row that reports failure or
 * the end, and clicking a failed footer requests the same page again. Failures come from swapping
 * OkGo's client for one that throws on a chosen page. Further checks cover the fragment reloading
 * and a back-button attribute kept across recreation.
 */
package com.lt.plugin.game321;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonor.game.opensdk.GameSuitActivity;
import com.dalnonor.game.opensdk.fragments.DaBangGamesFragment;
import com.dalnonor.game.opensdk.fragments.ShangJinGamesFragment;
import com.lt.plugin.HostTest;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.Start;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

public class GameListsTest extends HostTest {

    /**
     * Takes the oldest started intent, checks its class, builds that activity through setup and
     * settles its loading.
     */
    private <A extends Activity> A started(Class<A> type) throws Exception {
        Intent intent = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        Start.settle();
        return activity;
    }

    private Game321Activity openSuit(String view) throws Exception {
        // Every screen is opened with the title T.
        call("Game321", "openSuit", "{\"view\":\"" + view + "\",\"title\":\"T\"}");
        return started(Game321Activity.class);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Fails the requests for that page. */
    private void failPage(int pageIndex, boolean fail) {
        // Built on the server's client so other requests still reach the server. It assumes every
        // request has a form body, since the cast and size call would fail otherwise.
        OkGo.getInstance().setOkHttpClient(server.client().newBuilder().addInterceptor(chain -> {
            FormBody form = (FormBody) chain.request().body();
            // With fail false the loop never runs, so every request passes.
            for (int i = 0; fail && i < form.size(); i++) {
                if (form.name(i).equals("pageIndex") && form.value(i).equals(String.valueOf(pageIndex))) {
                    throw new IOException("page " + pageIndex + " fails");
                }
            }
            return chain.proceed(chain.request());
        }).build());
    }

    @Test
    public void eachViewNameOpensItsScreenWithData() throws Exception {
        for (String view : new String[]{"GoodGamesView", "OnlineGamesView", "ThisWeekHighRewardView",
                "NewHandMustPlayView", "EndlessGamesView", "WeekHotView"}) {
            Game321Activity screen = openSuit(view);
            assertEquals("T", screen.getTitle().toString());
            RecyclerView list = screen.findViewById(com.dalnonor.game.R.id.sdk_list_view_rv);
            assertTrue(view, list.getAdapter().getItemCount() > 0);
            // Each list's first row shows a game name from the server's sample data.
            assertTrue(view, text(row(list, 0), com.dalnonor.game.R.id.sdk_item_game_tv_name).startsWith("游戏"));
        }
        for (String view : new String[]{"DaBangGamesFragment", "ShangJinGamesFragment"}) {
            RecyclerView list = openSuit(view).findViewById(com.dalnonor.game.R.id.act_althletics_rec);
            // Minus one for the footer row; the first page holds eight games.
            assertEquals(view, 8, list.getAdapter().getItemCount() - 1);
        }
        call("Game321", "openSuit", "{\"view\":\"NoSuchView\"}");
        GameSuitActivity suite = started(GameSuitActivity.class);
        // The fallback suite hides its action bar and stacks six lists.
        assertFalse(suite.getSupportActionBar().isShowing());
        ViewGroup views = suite.findViewById(com.dalnonor.game.R.id.sdk_suit_views);
        assertEquals(6, views.getChildCount());
        for (int i = 0; i < 6; i++) {
            RecyclerView list = views.getChildAt(i).findViewById(com.dalnonor.game.R.id.sdk_list_view_rv);
            assertTrue(list.getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void aListsGameAndTheAllControlOpenTheirScreens() throws Exception {
        login();
        Game321Activity screen = openSuit("ThisWeekHighRewardView");
        // With a user logged in, a row opens the game screen.
        row(screen.findViewById(com.dalnonor.game.R.id.sdk_list_view_rv), 0).performClick();
        Start.settle();
        assertEquals("com.dalnonor.game.sdk.GameActivity",
                shadowOf(page.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the 全部 control is ThisWeekHighRewardViewClickListener's
        screen.findViewById(com.dalnonor.game.R.id.sdk_list_view_tv_more).performClick();
        Intent all = shadowOf(page.getApplication()).getNextStartedActivity();
        // The extras give the next screen its title and the layout it inflates.
        assertEquals("全部竞技游戏", all.getStringExtra("k_title"));
        assertEquals(R.layout.activity_game321_dabanggamesfragment, all.getIntExtra("k_layout", 0));
    }

    @Test
    public void rankingGamesPageOnAndAskForAFailedPageAgain() throws Exception {
        failPage(2, true);
        Game321Activity screen = openSuit("DaBangGamesFragment");
        RecyclerView list = screen.findViewById(com.dalnonor.game.R.id.act_althletics_rec);
        // Laying out row 8, the footer after eight games, triggers loading page 2, which fails; it
        // is laid out again after settling to read the footer.
        row(list, 8);
        Start.settle();
        TextView footer = (TextView) row(list, 8);
        assertEquals("加载失败，点击重试", footer.getText().toString());

        failPage(2, false);
        // Clicking the failed footer asks for page 2 again, and the footer then shows the end of
        // the list.
        footer.performClick();
        Start.settle();
        assertEquals("没有更多了", ((TextView) row(list, 8)).getText().toString());
        // the failed page 2 never reached the server; its retry asks for page 2 again
        List<String> pages = new ArrayList<>();
        for (Map<String, String> request : server.received("/play-sdk/api/games/daBangGamePageList")) pages.add(request.get("pageIndex"));
        assertEquals(Arrays.asList("1", "2"), pages);

        row(list, 0).performClick();
        // A row in this list starts DaBangActivity, not the game screen.
        assertEquals("com.dalnonor.game.mvp.activity.DaBangActivity",
                shadowOf(page.getApplication()).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(com.dalnonor.game.R.id.common_header_btn_back).performClick();
        // The header's back button finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBountyListEndsAndEachOfItsScreensKeepsItsPagesUntilShownAnew() throws Exception {
        // pages 1 and 2 hold eight games each, page 3 none
        server.route("/play-sdk/api/games/rewardGamePageList", p -> {
            List<Object> games = new ArrayList<>();
            // The page check sits in the loop condition, so pages 1 and 2 get eight names and
            // every later page an empty list.
            for (int i = 0; Integer.parseInt(p.get("pageIndex")) < 3 && i < 8; i++) games.add(Collections.singletonMap("gameName", "游戏" + i));
            return Collections.singletonMap("list", games);
        });
        RecyclerView list = openSuit("ShangJinGamesFragment").findViewById(com.dalnonor.game.R.id.act_althletics_rec);
        // Row 8 loads page 2, and row 16 then loads page 3, whose empty list ends the paging.
        row(list, 8);
        Start.settle();
        row(list, 16);
        Start.settle();
        assertEquals("没有更多了", ((TextView) row(list, 16)).getText().toString());

        ActivityController<PluginActivity> host = Robolectric.buildActivity(PluginActivity.class).setup();
        FragmentManager fragments = host.get().getSupportFragmentManager();
        // A second ShangJinGamesFragment in another host loads its own pages.
        fragments.beginTransaction().add(android.R.id.content, new ShangJinGamesFragment()).commitNow();
        Start.settle();
        // The first screen still holds its 16 games, unaffected by the new fragment's load.
        assertEquals(16, list.getAdapter().getItemCount() - 1);
        // This loads page 2 for the new fragment, so a later page-1 request can only come from
        // reloading.
        row((RecyclerView) host.get().findViewById(com.dalnonor.game.R.id.act_althletics_rec), 8);
        Start.settle();
        // back from another fragment, the new view loads page 1 again
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        Start.settle();
        List<Map<String, String>> requests = server.received("/play-sdk/api/games/rewardGamePageList");
        // Coming back after the pop makes the latest request page 1.
        assertEquals("1", requests.get(requests.size() - 1).get("pageIndex"));
    }

    @Test
    public void aFailedFirstLoadShowsTheFailViewThatLoadsAgain() throws Exception {
        failPage(1, true);
        Game321Activity screen = openSuit("ShangJinGamesFragment");
        View failView = screen.findViewById(com.dalnonor.game.R.id.fragment_shangjin_dabang_games_no_net_work);
        // The failed first page shows the fail view.
        assertEquals(View.VISIBLE, failView.getVisibility());
        failPage(1, false);
        // A click on the fail view reloads page 1, which now succeeds and hides the fail view.
        failView.performClick();
        Start.settle();
        assertEquals(View.GONE, failView.getVisibility());
        RecyclerView list = screen.findViewById(com.dalnonor.game.R.id.act_althletics_rec);
        // Logging in before the click lets the row open the game screen.
        login();
        row(list, 0).performClick();
        Start.settle();
        assertEquals("com.dalnonor.game.sdk.GameActivity",
                shadowOf(page.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theXmlAttributeHidesTheBackButtonAlsoAfterRecreation() throws Exception {
        ActivityController<PluginActivity> host = Robolectric.buildActivity(PluginActivity.class).setup();
        DaBangGamesFragment fragment = new DaBangGamesFragment();
        // Feeds the fragment an attribute set with disableBtnBack true, as when it is inflated
        // from XML.
        fragment.onInflate((Context) host.get(), Robolectric.buildAttributeSet()
                .addAttribute(com.dalnonor.game.R.attr.disableBtnBack, "true").build(), null);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "games").commitNow();
        assertEquals(View.GONE, host.get().findViewById(com.dalnonor.game.R.id.common_header_btn_back).getVisibility());
        // Recreation builds a new fragment instance, yet the back button stays hidden.
        host.recreate();
        AppCompatActivity again = host.get();
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("games") != fragment);
        assertEquals(View.GONE, again.findViewById(com.dalnonor.game.R.id.common_header_btn_back).getVisibility());
    }
}
