/*
 * Robolectric tests for the ranking game page (DaBangActivity) and DaBangFragment2, run against
 * HostTest's server routes. The helpers record a score through GameApi, open the page the way
 * GameLauncher does, and read views or dialog fragments by tag. Each test logs in, sets up its
 * scores or routes, and then checks texts, dialogs, toasts and started activities after
 * Start.settle.
 */
package com.dalnonor.game.mvp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnonor.game.R;
import com.dalnonor.game.mvp.activity.DaBangActivity;
import com.dalnonor.game.sdk.AdTracker;
import com.dalnonor.game.sdk.GameApi;
import com.dalnonor.game.sdk.GameInfo;
import com.dalnonor.game.sdk.JsonCallback;
import com.dalnonor.game.sdk.JsonUtils;
import com.dalnonor.game.sdk.DataResponse;
import com.dalnonor.game.sdk.OpenGameResult;
import com.dalnonor.game.sdk.RankingSubmitResult;
import com.dalnonor.game.utils.GameLauncher;
import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.server.PlatformServer;
import com.lt.plugin.HostTest;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.Start;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class DaBangFragmentTest extends HostTest {

    /** A ranking game of the server stand-in's catalogue. */
    private static final long GAME = 1;

    /**
     * Plays one round of GAME as the logged-in user. submitOpenGame's answer carries the score
     * record id that submitRanking must quote, so the first call is settled before the second one
     * is made.
     */
    private void score(long score) throws Exception {
        // A one-element array lets the anonymous callback hand back the id, since it can only
        // capture effectively final locals.
        final long[] record = new long[1];
        GameApi.submitOpenGame(GAME, new JsonCallback<DataResponse<OpenGameResult>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<OpenGameResult> data) {
                record[0] = data.getData().getScoreRecordId();
            }
        });
        // Without this settle, record[0] would still be 0 when submitRanking reads it.
        Start.settle();
        GameApi.submitRanking(GAME, score, record[0], new AdTracker(), new JsonCallback<DataResponse<RankingSubmitResult>>() {
            @Override
            public void onResult(boolean success, ErrMsg errMsg, DataResponse<RankingSubmitResult> data) {
            }
        });
        Start.settle();
    }

    /**
     * Opens the page as the app does: openGame only records the Intent under Robolectric, so the
     * recorded Intent is taken and the activity is built from it.
     */
    private FragmentActivity openPage(long gameId) throws Exception {
        // A GameInfo with only gameId set, the one field openGame reads.
        GameLauncher.openGame(page, (GameInfo) JsonUtils.fromJson("{\"gameId\":" + gameId + "}", GameInfo.class));
        Intent intent = shadowOf(page.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so the page begins loading
        // here.
        DaBangActivity screen = Robolectric.buildActivity(DaBangActivity.class, intent).setup().get();
        Start.settle();
        return screen;
    }

    /**
     * Reads a TextView's current text by id.
     */
    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Finds a dialog fragment by its tag; the result is null when none was added.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * After one score of 300, the page shows the game, the player's rank, score and reward, a
     * one-row ranking and at least one label, and its start button opens the game screen.
     */
    @Test
    public void thePageShowsTheGameAndItsRanks() throws Exception {
        login();
        score(300);
        FragmentActivity activity = openPage(GAME);
        assertEquals("游戏1", text(activity, R.id.fragment_dabang_tv_game_name));
        assertEquals("2000", text(activity, R.id.fragment_dabang_tv_zong_money));
        assertEquals("1", text(activity, R.id.fragment_dabang_tv_mingci));
        assertEquals("300", text(activity, R.id.fragment_dabang_tv_defen_num));
        assertEquals("1000", text(activity, R.id.fragment_dabang_tv_jiangli_num));
        assertEquals("1人获得奖励", text(activity, R.id.fragment_dabang_tv_ren_shu));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.fragment_dabang_rv_rank_list)).getAdapter().getItemCount());
        assertTrue(((RecyclerView) activity.findViewById(R.id.fragment_dabang_rv_label)).getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.act_jingji_btn_startGame).getVisibility());

        // This goes through GameLauncher's open check and user data fetch before GameActivity is
        // started.
        activity.findViewById(R.id.act_jingji_btn_startGame).performClick();
        Start.settle();
        assertEquals("com.dalnonor.game.sdk.GameActivity",
                shadowOf(page.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The back image finishes the page.
        activity.findViewById(R.id.act_jingji_img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A user with no score sees no rank, and the rules dialog, tagged with the game id, comes back
     * on each opening until its OK button is pressed.
     */
    @Test
    public void aNewUserSeesNoRankAndTheRulesUntilConfirmed() throws Exception {
        login();
        FragmentActivity first = openPage(GAME);
        assertEquals("-未上榜-", text(first, R.id.fragment_dabang_tv_mingci));
        assertTrue(dialog(first, "DaBangRulesDialog-" + GAME).getDialog().isShowing());
        // not confirmed: a page opened anew shows them again
        DialogFragment rules = dialog(openPage(GAME), "DaBangRulesDialog-" + GAME);
        assertTrue(rules.getDialog().isShowing());
        rules.getDialog().findViewById(R.id.dialog_dabang_rules_btn_ok).performClick();
        Start.settle();
        // Once OK has been pressed, a new opening adds no rules dialog at all.
        assertNull(dialog(openPage(GAME), "DaBangRulesDialog-" + GAME));
    }

    /**
     * A game detail without rules gives a toast when the rule link is tapped.
     */
    @Test
    public void aGameWithoutRulesAsksToLookLater() throws Exception {
        login();
        // The detail answer is replaced by one that has only a game name.
        server.route("/play-sdk/api/games/gameDetail", p -> Collections.singletonMap("gameName", "游戏1"));
        FragmentActivity activity = openPage(GAME);
        activity.findViewById(R.id.act_dabangFragment_tvRule).performClick();
        assertEquals("请稍后查看", ShadowToast.getTextOfLatestToast());
    }

    /**
     * After a score of 500 and a day change, the first opening shows yesterday's first place, and
     * a second opening on the same day shows no result dialog.
     */
    @Test
    public void yesterdaysResultShowsOnceADay() throws Exception {
        login();
        score(500);
        server.nextDay();
        FragmentActivity first = openPage(GAME);
        DialogFragment result = dialog(first, "DaBangResultDialog");
        assertTrue(((TextView) result.getDialog().findViewById(R.id.dialog_dabang_result_tv_message)).getText().toString().contains("第1名"));
        FragmentActivity second = openPage(GAME);
        assertNull(dialog(second, "DaBangResultDialog"));
    }

    /**
     * The first like raises the count to 1, a second tap only gives a toast, and a page opened
     * anew still shows 1.
     */
    @Test
    public void aGameIsLikedOncePerDevice() throws Exception {
        login();
        FragmentActivity activity = openPage(GAME);
        activity.findViewById(R.id.fragment_dabang_rela_dianZan).performClick();
        Start.settle();
        assertEquals("1", text(activity, R.id.fragment_dabang_tv_dian_zan_num));
        activity.findViewById(R.id.fragment_dabang_rela_dianZan).performClick();
        Start.settle();
        assertEquals("您已赞过此游戏了！", ShadowToast.getTextOfLatestToast());
        FragmentActivity again = openPage(GAME);
        assertEquals("1", text(again, R.id.fragment_dabang_tv_dian_zan_num));
    }

    /**
     * Opening a game id the server does not know toasts the server's message, and the loading
     * dialog is no longer showing.
     */
    @Test
    public void aServerErrorIsToldAndTheLoadingCloses() throws Exception {
        login();
        openPage(999);
        assertEquals("游戏不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Scores of 200 yesterday and 100 today; DaBangFragment2 first shows today's total reward,
     * countdown, rank and top score, and the yesterday tab then switches the rows and reward.
     */
    @Test
    public void theSecondPageSwitchesTodayAndYesterday() throws Exception {
        login();
        score(200);
        server.nextDay();
        score(100);
        // commitNow adds the fragment at once, so its views can be found before Start.settle.
        page.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DaBangFragment2().setGameId(GAME)).commitNow();
        Start.settle();
        assertEquals("+2000", text(page, R.id.fragment_dabang2_tv_total_reward));
        // The countdown must read as two digits each of hours, minutes and seconds.
        assertTrue(text(page, R.id.fragment_dabang2_tv_time_left).matches("冲榜倒计时：\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("第1名", text(page, R.id.fragment_dabang2_tv_my_rank));
        assertEquals("100", firstScore());

        page.findViewById(R.id.fragment_dabang2_ll_yesterday).performClick();
        assertEquals("200", firstScore());
        assertEquals("奖1000", text(page, R.id.fragment_dabang2_tv_my_reward));
    }

    /**
     * With one row shown, a resume whose game detail load fails leaves the list with no rows.
     */
    @Test
    public void theSecondPageComingBackEmptiesTodaysRowsWhenTheGameFailsToLoad() throws Exception {
        login();
        score(100);
        // A host of its own whose controller can drive pause and resume.
        ActivityController<PluginActivity> host = Robolectric.buildActivity(PluginActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DaBangFragment2().setGameId(GAME)).commitNow();
        Start.settle();
        RecyclerView list = host.get().findViewById(R.id.fragment_dabang2_rv_rank_list);
        assertEquals(1, list.getChildCount());
        // Every game detail call from now on is refused with code 500.
        server.route("/play-sdk/api/games/gameDetail", p -> {
            throw new PlatformServer.Refusal(500, "服务器忙");
        });
        // Pausing and resuming makes the fragment load again, this time against the refusing
        // route.
        host.pause().resume();
        Start.settle();
        // The row counted earlier must be gone.
        assertEquals(0, list.getChildCount());
    }

    /** The score on the second page's first rank row, as laid out now. */
    private String firstScore() {
        // Uses HostTest's row helper to take the first laid-out row.
        RecyclerView list = page.findViewById(R.id.fragment_dabang2_rv_rank_list);
        return ((TextView) row(list, 0).findViewById(R.id.dabang2_item_tv_score)).getText().toString();
    }
}
