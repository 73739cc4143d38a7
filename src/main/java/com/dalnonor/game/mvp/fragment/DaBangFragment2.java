/*
 * Shows a two-tab ranking page for one game, switching between today's and yesterday's lists and
 * the user's own rank in each, with a live countdown of the time left in the round. onResume
 * clears today's rows and asks DaBangPresenter for game info. onGameInfo stores the info, fills
 * the header, copies both rank lists into the fields the adapter reads, shows the rules dialog
 * once per game and restarts a one-second CountDownTimer. The yesterdaySelected flag, flipped by
 * the tab clicks, decides which list and which own-rank entry the adapter and refreshMyRank use.
 * The reward-count and player-head callbacks do nothing here.
 */
package com.dalnonor.game.mvp.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalnonor.base.activity.BaseFragment;
import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.R;
import com.dalnonor.game.mvp.dialog.DaBangResultDialog;
import com.dalnonor.game.mvp.dialog.DaBangRulesDialog;
import com.dalnonor.game.sdk.DaBangPresenter;
import com.dalnonor.game.sdk.components.base.BaseViewHelper;
import com.dalnonor.game.sdk.DaBangView;
import com.dalnonor.game.sdk.DaBangGameInfo;
import com.dalnonor.game.sdk.DaBangResult;
import com.dalnonor.game.sdk.DaBangRankItem;
import com.dalnonor.game.sdk.GameIdParams;
import com.dalnonor.game.sdk.ImageUrlUtil;
import com.dalnonor.game.sdk.CurrencyUnit;
import com.dalnonor.game.sdk.ImageLoader;
import com.dalnonor.game.utils.GameLauncher;
import com.dalnonor.game.utils.LoadingDialogUtil;
import com.dalnonor.game.utils.CommonUtil;
import com.dalnonor.game.utils.LogFormatter;
import com.dalnonor.game.utils.TimeFormat;
import com.dalnonor.game.utils.AvatarUtil;
import com.dalnonor.game.utils.MoneyFormat;

import java.util.ArrayList;
import java.util.List;

public class DaBangFragment2 extends BaseFragment<DaBangPresenter> implements DaBangView {

    private long gameId;
    private DaBangGameInfo gameInfo;
    /**
     * The adapter reads getCurrentRankList on every bind and count, so a tab switch needs only a
     * notifyDataSetChanged.
     */
    private RecyclerView.Adapter<BaseViewHelper> adapter;
    private DaBangRulesDialog rulesDialog;
    /**
     * Starts false, so the page opens on today's tab. Only the tab clicks change it.
     */
    private boolean yesterdaySelected = false;
    /**
     * Both lists are filled in place by onGameInfo; the adapter picks one at bind time.
     */
    private List<DaBangRankItem> todayRank = new ArrayList<>();
    private List<DaBangRankItem> yesterdayRank = new ArrayList<>();
    private List<String> gameRules = new ArrayList<>();
    /**
     * At most one timer runs at a time. It is cancelled before being replaced and again when the
     * view or the fragment is destroyed.
     */
    private CountDownTimer countDownTimer;

    ImageView ivGameIcon;
    ImageView ivMyHeader;
    TextView tvGameName;
    TextView tvTotalReward;
    TextView tvMyRank;
    TextView tvMyReward;
    TextView tvTimeLeft;
    TextView tvRewardDesc;
    Button btnStart;
    RecyclerView rvRankList;
    ViewGroup llToday;
    ViewGroup llYesterday;

    private String resultNotifyKey(long gameId) {
        return "daBangResultNotify-" + gameId;
    }

    /**
     * Uses the same key as DaBangFragment and stores today's value with a synchronous commit.
     */
    private void markResultNotified(long gameId) {
        SPUtils.getInstance().put(resultNotifyKey(gameId), CommonUtil.getToday(), true);
    }

    /**
     * 获取游戏信息
     */
    private DaBangGameInfo getGameInfo() {
        return gameInfo;
    }

    private List<DaBangRankItem> getCurrentRankList() {
        return yesterdaySelected ? yesterdayRank : todayRank;
    }

    /**
     * Resources and the currency unit are captured once, when the adapter is created for this
     * view.
     */
    private RecyclerView.Adapter<BaseViewHelper> createRankAdapter() {
        final Resources resources = getResources();
        final String currency = CurrencyUnit.getUnit();
        return new RecyclerView.Adapter<BaseViewHelper>() {
            @Override
            public BaseViewHelper onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View viewRoot = inflater.inflate(R.layout.item_dabang2_rank, parent, false);
                return new BaseViewHelper(viewRoot);
            }

            @Override
            public void onBindViewHolder(BaseViewHelper helper, int position) {
                List<DaBangRankItem> rankList = getCurrentRankList();
                // Binds nothing when the position is past the end of the current list, e.g. if the
                // list shrank before a refresh.
                if (position >= rankList.size()) {
                    return;
                }
                DaBangRankItem item = rankList.get(position);
                final int[] iconResIds = {R.drawable.db_icon_rank_1, R.drawable.db_icon_rank_2, R.drawable.db_icon_rank_3};
                // The rank comes from the row position, not from the item. Position 0 is rank 1,
                // position 3 is rank 4.
                long rank = position + 1;
                TextView tvRankIndex = (TextView) helper.getView(R.id.dabang2_item_tv_rank_index);
                tvRankIndex.setText(String.valueOf(rank));
                ImageView ivRankBg = (ImageView) helper.getView(R.id.dabang2_iv_rank_index_bg);
                // Ranks 1 to 3 get a medal image and white text. Here position is 0 to 2, so
                // iconResIds[position] is in range. Rank 4 and below hide the image and use the
                // theme colour.
                if (rank <= iconResIds.length) {
                    tvRankIndex.setTextColor(resources.getColor(R.color.colorFFFFFF));
                    ivRankBg.setImageResource(iconResIds[position]);
                    ivRankBg.setVisibility(View.VISIBLE);
                } else {
                    tvRankIndex.setTextColor(resources.getColor(R.color.db2_theme_color));
                    ivRankBg.setVisibility(View.GONE);
                }
                helper.setText(R.id.dabang2_item_tv_nickname, item.getNickName());
                helper.setText(R.id.dabang2_item_tv_score, String.valueOf(item.getScore()));
                ImageView ivHeader = (ImageView) helper.getView(R.id.dabang2_item_iv_header);
                ImageLoader.loadRounded(ivHeader, item.getHeadImgUrl(), 5);
                String reward = MoneyFormat.formatAmount(item.getReward());
                // Only the "Money" unit gets the ￥ sign, e.g. an amount formatted as "5.00" shows
                // "￥5.00". Other units show the bare amount.
                if ("Money".equals(currency)) {
                    reward = "￥" + reward;
                }
                helper.setText(R.id.dabang2_item_tv_reward, reward);
            }

            @Override
            public int getItemCount() {
                return getCurrentRankList().size();
            }
        };
    }

    private void initRankList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvRankList.setLayoutManager(layoutManager);
        rvRankList.setHasFixedSize(true);
        rvRankList.setNestedScrollingEnabled(false);

        adapter = createRankAdapter();
        rvRankList.setAdapter(adapter);
    }

    private void cancelCountDown() {
        // Setting the field to null lets later calls skip a timer that was already cancelled.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dabang2;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ivGameIcon = view.findViewById(R.id.fragment_dabang2_iv_game_icon);
        ivMyHeader = view.findViewById(R.id.fragment_dabang2_iv_my_header);
        tvGameName = view.findViewById(R.id.fragment_dabang2_tv_game_name);
        tvTotalReward = view.findViewById(R.id.fragment_dabang2_tv_total_reward);
        tvMyRank = view.findViewById(R.id.fragment_dabang2_tv_my_rank);
        tvMyReward = view.findViewById(R.id.fragment_dabang2_tv_my_reward);
        tvTimeLeft = view.findViewById(R.id.fragment_dabang2_tv_time_left);
        tvRewardDesc = view.findViewById(R.id.fragment_dabang2_tv_reward_desc);
        btnStart = view.findViewById(R.id.fragment_dabang2_btn_start);
        rvRankList = view.findViewById(R.id.fragment_dabang2_rv_rank_list);
        llToday = view.findViewById(R.id.fragment_dabang2_ll_today);
        llYesterday = view.findViewById(R.id.fragment_dabang2_ll_yesterday);
        // These five views route to onClick. Their ids must match the branches compared there.
        for (View clickable : new View[]{view.findViewById(R.id.fragment_dabang2_tv_rule), llToday, llYesterday,
                btnStart, view.findViewById(R.id.fragment_dabang2_btn_back)}) {
            clickable.setOnClickListener(this::onClick);
        }
        initRankList();
        rulesDialog = new DaBangRulesDialog();
    }

    @Override
    protected void initData() {

    }

    public long getGameId() {
        return gameId;
    }

    public DaBangFragment2 setGameId(long gameId) {
        this.gameId = gameId;
        return this;
    }

    @Override
    protected DaBangPresenter createPresenter() {
        return new DaBangPresenter(this);
    }

    public void onClick(View view) {
        FragmentActivity activity = getHostActivity();
        if (CommonUtil.isActivityInvalid(activity)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.fragment_dabang2_tv_rule) {  // 活动规则
            if(gameRules.size() > 0 && rulesDialog != null) {
                rulesDialog.setRules(gameRules);
                rulesDialog.showDialog(getFragmentManager(), new GameIdParams().setGameId(gameId));
            } else {
                ToastUtils.showShort("请稍后查看");
            }
        } else if (id == R.id.fragment_dabang2_ll_today || id == R.id.fragment_dabang2_ll_yesterday) {
            Resources resources = getResources();
            ViewGroup llNewType;
            ViewGroup llPreType;
            // The tabs are told apart by view identity. Each tab layout must have a TextView as
            // child 0 and an indicator view as child 1.
            if (view == llToday) {
                yesterdaySelected = false;
                llNewType = llToday;
                llPreType = llYesterday;
            } else {
                yesterdaySelected = true;
                llNewType = llYesterday;
                llPreType = llToday;
            }
            int selectColor = resources.getColor(R.color.db2_theme_color);
            int unselectColor = resources.getColor(R.color.db2_theme_color_disable);
            ((TextView) llNewType.getChildAt(0)).setTextColor(selectColor);
            llNewType.getChildAt(1).setVisibility(View.VISIBLE);
            ((TextView) llPreType.getChildAt(0)).setTextColor(unselectColor);
            llPreType.getChildAt(1).setVisibility(View.GONE);
            // The list is redrawn from the newly selected list, and then the own-rank line is
            // switched to the same day.
            adapter.notifyDataSetChanged();
            refreshMyRank();
        } else if (id == R.id.fragment_dabang2_btn_start) {  // 开始游戏
            LoadingDialogUtil.show(getContext());
            DaBangGameInfo info = getGameInfo();
            if (info != null) {
                GameLauncher.start(activity, info);
            }
        } else if (id == R.id.fragment_dabang2_btn_back) {
            // Redundant after the earlier check, which already returned for an invalid activity.
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id is restored before super.onCreate, with the same key as in onSaveInstanceState.
        // After recreation it replaces the value set by setGameId.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("gameId")) {
                gameId = savedInstanceState.getLong("gameId");
            }
        }
        super.onCreate(savedInstanceState);
        // 加载loading动画
        LoadingDialogUtil.show(getContext());
    }

    @Override
    public void onDestroy() {
        // Also cancels the timer here, in case onDestroyView did not run first.
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The view can be destroyed while the fragment lives on. Cancelling here stops ticks from
        // writing to views that are gone.
        cancelCountDown();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Only today's rows are cleared; yesterday's stay until onGameInfo replaces them.
            todayRank.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // 重新获取游戏信息
            refreshRank(gameId);
            presenter.loadGameInfo(gameId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("gameId", gameId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Uses the same flow as DaBangFragment: an error leaves the day mark unset, and the mark is
     * written before the attend check. The dialog needs both a message and a fragment manager.
     */
    @Override
    public void onDaBangResult(boolean success, ErrMsg errMsg, DaBangResult result) {
        if (!success) {
            ToastUtils.showShort(errMsg.getMessage());
            return;
        }

        if (result.isError()) {
            return;
        }

        // 标记本地缓存

        markResultNotified(gameId);

        if (!result.isHasAttend()) {
            return;
        }

        String message = result.getMessage();
        FragmentManager fm = getFragmentManager();
        if (message != null && fm != null) {
            DaBangResultDialog rewardDialog = DaBangResultDialog.newInstance();
            rewardDialog.setMessage(message);
            rewardDialog.showDialog(fm, "DaBangResultDialog");
        }
    }

    /**
     * 绑定游戏信息
     */
    private void bindHeader(DaBangGameInfo gameInfo) {
        // 加载图标
        ImageLoader.loadRounded(ivGameIcon, ImageUrlUtil.toFullUrl(gameInfo.getGameIcon()), 5);
        AvatarUtil.loadUserAvatar(ivMyHeader);
        tvGameName.setText(gameInfo.getGameName());
        String money = MoneyFormat.formatMoney(gameInfo.getGlobalTotalReward());
        // Puts a plus sign in front of the formatted total reward.
        tvTotalReward.setText(LogFormatter.format("+{}", money));
    }

    private DaBangRankItem getMyRank(DaBangGameInfo dbInfo) {
        // Follows the selected tab, so the own-rank line matches the list that is shown.
        return yesterdaySelected ? dbInfo.getMyYesterdayRank() : dbInfo.getMyTodayRank();
    }

    private void refreshMyRank() {
        DaBangGameInfo gameInfo = getGameInfo();
        // Does nothing before the first onGameInfo, e.g. on a tab click made early.
        if (gameInfo == null) {
            return;
        }
        DaBangRankItem myRank = getMyRank(gameInfo);
        if (myRank != null) {
            String colorText = CommonUtil.getColorHex(R.color.db2_theme_color, getContext());
            // The rank number is wrapped in a font tag in the theme colour's hex value and
            // rendered through Html.fromHtml.
            tvMyRank.setText(Html.fromHtml(LogFormatter.format("第<font color=\"{}\">{}</font>名", colorText, myRank.getRankIndex())));
            tvMyReward.setText(LogFormatter.format("奖{}", MoneyFormat.formatMoney(myRank.getReward())));
        } else {
            // When the user has no rank for the selected day, shows "not ranked" and "no reward".
            tvMyRank.setText("-未上榜-");
            tvMyReward.setText("无奖励");
        }
    }

    @Override
    public void onGameInfo(boolean success, ErrMsg errMsg, DaBangGameInfo gameInfo) {
        if (!success) {
            ToastUtils.showShort(errMsg.getMessage());
            LoadingDialogUtil.dismiss();
            return;
        }

        // Must be stored before refreshMyRank, which reads it through getGameInfo.
        this.gameInfo = gameInfo;
        bindHeader(gameInfo);
        refreshMyRank();
        btnStart.setVisibility(View.VISIBLE);

        gameRules = gameInfo.getGameRules();
        // On success, this is where the loading dialog from onCreate is closed.
        showRulesOnce(gameRules);

        List<DaBangRankItem> rank = gameInfo.getTodayRank();
        // Each list is replaced only when the response has entries, so an empty result keeps the
        // old rows.
        if (rank != null && rank.size() > 0) {
            todayRank.clear();
            todayRank.addAll(rank);
        }
        List<DaBangRankItem> yesterdayRankInfo = gameInfo.getYesterdayRank();
        if(yesterdayRankInfo != null && !yesterdayRankInfo.isEmpty()) {
            yesterdayRank.clear();
            yesterdayRank.addAll(yesterdayRankInfo);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The text is set right away so the first second is not blank. getRealTimeLeft is in
        // seconds, e.g. 3600 becomes 3,600,000 ms.
        tvTimeLeft.setText(LogFormatter.format("{}{}", "冲榜倒计时：", TimeFormat.format(gameInfo.getRealTimeLeft() * 1000L)));
        // Cancels any timer from an earlier onGameInfo so two timers never write to the same view.
        cancelCountDown();
        // Ticks about every 1000 ms until the time left runs out.
        countDownTimer = new CountDownTimer(gameInfo.getRealTimeLeft() * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While the host is invalid, the tick is skipped but the timer keeps running.
                if (CommonUtil.isActivityInvalid(getHostActivity())) {
                    return;
                }
                if (tvTimeLeft == null) {
                    cancel();
                    return;
                }
                tvTimeLeft.setText(LogFormatter.format("{}{}", "冲榜倒计时：", TimeFormat.format(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                if (tvTimeLeft == null) {
                    cancel();
                    return;
                }
                // Shows all zeros at the end instead of the last tick's value.
                tvTimeLeft.setText(LogFormatter.format("{}00:00:00", "冲榜倒计时："));
            }
        }.start();
        tvRewardDesc.setText(gameInfo.getRewardDesc());
    }

    @Override
    public void onRewardCount(boolean success, ErrMsg errMsg, long playerCount) {
        // do nothing
    }

    @Override
    public void onPlayerHeads(boolean success, ErrMsg errMsg, List<String> spectators) {
        // do nothing
    }

    /**
     * 只有一次在主页显示游戏规则
     */
    private void showRulesOnce(final List<String> rules) {
        // Rewrites the flag right before reading it, the same as DaBangFragment.
        SPUtils.getInstance().put("isOneOpen_TF", true, true);

        boolean isOneOpen_TF = SPUtils.getInstance().getBoolean("isOneOpen_TF");
        long isOneOpen_gameId = SPUtils.getInstance().getLong("isOneOpen_gameId" + getGameId(), 0L);

        if (isOneOpen_TF) {
            if (isOneOpen_gameId != getGameId()) {
                if(rulesDialog != null) {
                    rulesDialog.setRules(rules);
                    if(getFragmentManager() != null) {
                        // Once this callback runs for the game, the stored id matches and later
                        // game-info loads skip the dialog.
                        rulesDialog.setCallback(new Runnable() {
                            @Override
                            public void run() {
                                SPUtils.getInstance().put("isOneOpen_gameId" + getGameId(), getGameId(), true);
                            }
                        });
                        rulesDialog.showDialog(getFragmentManager(), new GameIdParams().setGameId(gameId));
                    }
                }
            }
        }
        LoadingDialogUtil.dismiss();
    }

    private void refreshRank(long gameId) {
    }
}
