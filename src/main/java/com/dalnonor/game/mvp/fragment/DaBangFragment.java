/*
 * Shows the ranking page for one game: a header with the game's image, name, description, total
 * reward, player and like counts and the user's own rank today, a grid of tags, today's rank list,
 * and three player avatars. Each onResume asks DaBangPresenter for game info, the reward count and
 * player heads, and asks for the daily result only when that game's stored day mark is older than
 * today. The presenter answers through the DaBangView callbacks, which fill the views and refill
 * the todayRank and gameTags lists that the two adapters share. Preferences keep, per game, the
 * day the result was handled, whether the game was liked, and whether the rules dialog's callback
 * has run. The loading dialog opened in onCreate and on start-game is closed by a failed
 * onGameInfo, by showRulesOnce, or by onStop.
 */
package com.dalnonor.game.mvp.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalnonor.base.activity.BaseFragment;
import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.game.R;
import com.dalnonor.game.mvp.dialog.DaBangResultDialog;
import com.dalnonor.game.mvp.dialog.DaBangRulesDialog;
import com.dalnonor.game.mvp.fragment.adapter.DaBangLabelAdapter;
import com.dalnonor.game.mvp.fragment.adapter.DaBangListItemAdapter;
import com.dalnonor.game.sdk.DaBangPresenter;
import com.dalnonor.game.sdk.DaBangView;
import com.dalnonor.game.sdk.DaBangGameInfo;
import com.dalnonor.game.sdk.GameIdParams;
import com.dalnonor.game.sdk.ImageUrlUtil;
import com.dalnonor.game.sdk.ImageLoader;
import com.dalnonor.game.sdk.DaBangResult;
import com.dalnonor.game.sdk.DaBangRankItem;
import com.dalnonor.game.utils.GridSpacingItemDecoration;
import com.dalnonor.game.utils.GameLauncher;
import com.dalnonor.game.utils.LoadingDialogUtil;
import com.dalnonor.game.utils.AvatarUtil;
import com.dalnonor.game.utils.CommonUtil;
import com.dalnonor.game.utils.MoneyFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking page for one game. The game is chosen by setGameId and survives recreation through the
 * "gameId" entry of the saved state.
 */
public class DaBangFragment extends BaseFragment<DaBangPresenter> implements DaBangView{
    /**
     * View references are bound in initView and stay null until then.
     */
    ImageView ivBigBg;
    ImageView ivGameIcon;
    ImageView userHead;
    TextView tv_gameName;
    TextView tv_msg;
    TextView tv_zongMoney;
    TextView tv_mingci;
    TextView tv_defenNum;
    TextView tv_renShuNum;
    TextView tv_dianZanNum;
    Button btn_startGame;
    TextView tv_jiangliNum;
    RecyclerView recyclerView_label;
    ImageView dabangPlayOne;
    ImageView dabangPlayTwo;
    ImageView dabangPlayThree;
    TextView tv_renShu;
    RecyclerView rvRankList;
    RelativeLayout rela_dianZan;

    /**
     * Set through setGameId or restored from saved state. It is the id for every presenter request
     * and part of each per-game preference key.
     */
    private long gameId;
    /**
     * Holds the latest successful onGameInfo result. While it is null, the start-game and like
     * clicks do nothing.
     */
    private DaBangGameInfo gameInfo;
    private DaBangListItemAdapter rankAdapter;
    private DaBangLabelAdapter labelAdapter;
    /**
     * This same list instance is handed to rankAdapter, so it is refilled in place rather than
     * reassigned, and a notifyDataSetChanged is enough to show new rows.
     */
    private List<DaBangRankItem> todayRank = new ArrayList<>();
    /**
     * Shared with labelAdapter in the same way as todayRank.
     */
    private List<String> gameTags = new ArrayList<>();
    /**
     * Starts empty, so the rules link shows a toast until onGameInfo replaces this with the game's
     * rules.
     */
    private List<String> gameRules = new ArrayList<>();

    /**
     * Gives one key per game, e.g. game 42 gives "daBangResultNotify-42". DaBangFragment2 builds
     * the same key.
     */
    private String resultNotifyKey(long gameId) {
        return "daBangResultNotify-" + gameId;
    }

    /**
     * Returns 0 when nothing is stored, so a game never handled before always counts as stale.
     */
    private int getResultNotifyTime(long gameId) {
        return SPUtils.getInstance().getInt(resultNotifyKey(gameId), 0);
    }

    private DaBangRulesDialog rulesDialog;

    /**
     * 获取游戏信息
     */
    private DaBangGameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * Sets up a four-column grid over gameTags. The adapter holds that list, so onGameInfo only
     * has to notify it.
     */
    private void initLabelList()
    {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView_label.setLayoutManager(gridLayoutManager);
        recyclerView_label.addItemDecoration(new GridSpacingItemDecoration(4, 15, true));
        labelAdapter = new DaBangLabelAdapter(R.layout.item_fragment_dabang_label, gameTags);
        recyclerView_label.setAdapter(labelAdapter);
    }

    private void initRankList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvRankList.setLayoutManager(layoutManager);
        rvRankList.setHasFixedSize(true);
        rvRankList.setNestedScrollingEnabled(false);

        // Passing todayRank itself ties the adapter to the list that onResume and onGameInfo
        // change.
        rankAdapter = new DaBangListItemAdapter(R.layout.item_dabang_rank, todayRank);
        rvRankList.setAdapter(rankAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dabang;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ivBigBg = view.findViewById(R.id.fragment_dabang_iv_big_bg);
        ivGameIcon = view.findViewById(R.id.fragment_dabang_iv_game_icon);
        userHead = view.findViewById(R.id.fragment_dabang_iv_user_head);
        tv_gameName = view.findViewById(R.id.fragment_dabang_tv_game_name);
        tv_msg = view.findViewById(R.id.fragment_dabang_tv_msg);
        tv_zongMoney = view.findViewById(R.id.fragment_dabang_tv_zong_money);
        tv_mingci = view.findViewById(R.id.fragment_dabang_tv_mingci);
        tv_defenNum = view.findViewById(R.id.fragment_dabang_tv_defen_num);
        tv_renShuNum = view.findViewById(R.id.fragment_dabang_tv_ren_shu_num);
        tv_dianZanNum = view.findViewById(R.id.fragment_dabang_tv_dian_zan_num);
        btn_startGame = view.findViewById(R.id.act_jingji_btn_startGame);
        tv_jiangliNum = view.findViewById(R.id.fragment_dabang_tv_jiangli_num);
        recyclerView_label = view.findViewById(R.id.fragment_dabang_rv_label);
        dabangPlayOne = view.findViewById(R.id.fragment_dabang_iv_play_one);
        dabangPlayTwo = view.findViewById(R.id.fragment_dabang_iv_play_two);
        dabangPlayThree = view.findViewById(R.id.fragment_dabang_iv_play_three);
        tv_renShu = view.findViewById(R.id.fragment_dabang_tv_ren_shu);
        rvRankList = view.findViewById(R.id.fragment_dabang_rv_rank_list);
        rela_dianZan = view.findViewById(R.id.fragment_dabang_rela_dianZan);
        // These four views all route to onClick. Their ids must match the ones compared there.
        for (View clickable : new View[]{btn_startGame, view.findViewById(R.id.act_dabangFragment_tvRule),
                view.findViewById(R.id.act_jingji_img_back), rela_dianZan}) {
            clickable.setOnClickListener(this::onClick);
        }
        initLabelList();
        initRankList();
        // Creates one rules dialog per view. Both the rules click and showRulesOnce reuse it.
        rulesDialog = new DaBangRulesDialog();
    }

    @Override
    protected void initData() {

    }

    public long getGameId() {
        return gameId;
    }

    /**
     * Returns this for chaining. It must be called before the fragment is created, because after
     * recreation onCreate overwrites the value with the saved one.
     */
    public DaBangFragment setGameId(long gameId) {
        this.gameId = gameId;
        return this;
    }

    @Override
    protected DaBangPresenter createPresenter() {
        return new DaBangPresenter(this);
    }

    /**
     * Reads gameInfo at the moment of the click. Every click is ignored while the host activity is
     * invalid.
     */
    public void onClick(View view) {
        DaBangGameInfo gameInfo = getGameInfo();
        FragmentActivity activity = getHostActivity();
        if (CommonUtil.isActivityInvalid(activity)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.act_jingji_btn_startGame) {
            // 开始游戏
            LoadingDialogUtil.show(getContext());
            // The loading dialog is already showing at this point. Nothing launches until game
            // info has arrived.
            if (gameInfo != null) {
                GameLauncher.start(activity, gameInfo);
            }
        } else if (id == R.id.act_dabangFragment_tvRule) {
            // 活动规则
            if(gameRules.size() > 0 && rulesDialog != null)
            {
                rulesDialog.setRules(gameRules);
                rulesDialog.showDialog(getFragmentManager(), new GameIdParams().setGameId(gameId));
            }
            else
            {
                ToastUtils.showShort("请稍后查看");
            }
        } else if (id == R.id.act_jingji_img_back) {
            // 返回
            activity.finish();
        } else if (id == R.id.fragment_dabang_rela_dianZan) {
            // 点赞
            if (gameInfo != null)
                likeGame(gameInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id is restored before super.onCreate, and after recreation it replaces the value
        // that setGameId had set. The key must match the one in onSaveInstanceState.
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
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // The rows are cleared and the adapter notified at once, so the list stays empty until
            // onGameInfo refills it. If the new rank is empty, it stays empty.
            todayRank.clear();

            // Runs before the info request and only issues a request when the day mark is stale.
            requestResultIfStale(gameId);

            // 重新获取游戏信息
            presenter.loadGameInfo(gameId);

            presenter.loadRewardCount(gameId);

            presenter.loadPlayerHeads(gameId);

            if(rankAdapter != null)
                rankAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreate reads back.
        outState.putLong("gameId", gameId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the loading dialog so it does not outlive the visible page, e.g. after the game
        // is launched.
        LoadingDialogUtil.dismiss();
    }

    // 本地记录早于当前时才重新请求打榜结果
    private void requestResultIfStale(long gameId) {
        // If the stored mark equals today's value, no request is made. A mark from an earlier day,
        // or the default 0, triggers one.
        if (getResultNotifyTime(gameId) < CommonUtil.getToday()) {
            presenter.loadDaBangResult(this.gameId);
        }
    }

    /**
     * An error result returns before the mark is written, so the next resume asks again. The mark
     * is written before the attend check, so users who did not take part are also not asked again
     * today. The dialog is shown only when there is both a message and a fragment manager.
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

    private void markResultNotified(long gameId) {
        // With blankj SPUtils, a third argument of true commits synchronously instead of applying.
        SPUtils.getInstance().put(resultNotifyKey(gameId), CommonUtil.getToday(), true);
    }


    /**
     * 点赞游戏
     */
    private void likeGame(DaBangGameInfo gameInfo) {
        // A like is recorded under "gameId-<id>" with the id itself as the value, so a match means
        // this game was already liked here.
        long likedGameId = SPUtils.getInstance().getLong("gameId-" + getGameId(), 0L);
        if (likedGameId != getGameId()) {
            if (presenter == null) {
                return;
            }
            presenter.likeGame(getGameId());
            presenter.loadRewardCount(getGameId());
            // Shows the local count plus one right away instead of waiting for the server, e.g. 99
            // likes display as 100.
            tv_dianZanNum.setText(MoneyFormat.formatCount(gameInfo.getLikeCount() + 1L));
            SPUtils.getInstance().put("gameId-" + getGameId(), getGameId(), true);
        } else {
            // For a game that is already liked, disables the like area and shows a toast.
            rela_dianZan.setEnabled(false);
            Toast.makeText(getContext(), "您已赞过此游戏了！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGameInfo(boolean success, ErrMsg errMsg, DaBangGameInfo gameInfo) {
        if (!success) {
            ToastUtils.showShort(errMsg.getMessage());
            LoadingDialogUtil.dismiss();
            return;
        }

        // Binds the views first. gameInfo is stored only after the rules step.
        bindGameInfo(gameInfo);
        gameRules = gameInfo.getGameRules();
        showRulesOnce(gameRules);

        this.gameInfo = gameInfo;
        List<DaBangRankItem> rank = gameInfo.getTodayRank();
        List<String> labels = gameInfo.getGameTags();
        // Replaces each list only when the response has entries; an empty or null list keeps the
        // current rows.
        if (rank != null && rank.size() > 0) {
            todayRank.clear();
            todayRank.addAll(rank);
        }

        if (labels != null && labels.size() > 0) {
            gameTags.clear();
            gameTags.addAll(labels);
        }

        // Both adapters are created together in initView, so one check covers both.
        if (rankAdapter != null) {
            rankAdapter.notifyDataSetChanged();
            labelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayerHeads(boolean success, ErrMsg errMsg, List<String> spectators) {
        if(!success) {
            ToastUtils.showShort(errMsg.getMessage());
            return;
        }
        // Loads up to three avatars in order. With two URLs, get(2) throws after the first two are
        // loaded and the catch stops there; with one URL, only the first is loaded.
        if (spectators.size() > 0) {
            try {
                ImageLoader.loadWithPlaceholder(dabangPlayOne,R.drawable.bg_tou, ImageUrlUtil.toFullUrl(spectators.get(0)));
                ImageLoader.loadWithPlaceholder(dabangPlayTwo,R.drawable.bg_tou, ImageUrlUtil.toFullUrl(spectators.get(1)));
                ImageLoader.loadWithPlaceholder(dabangPlayThree,R.drawable.bg_tou, ImageUrlUtil.toFullUrl(spectators.get(2)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRewardCount(boolean success, ErrMsg errMsg, long playerCount) {
        if(!success) {
            ToastUtils.showShort(errMsg.getMessage());
            return;
        }
        // Shows the count followed by "people got a reward", e.g. 12 gives "12人获得奖励".
        tv_renShu.setText(playerCount + "人获得奖励");
    }

    /**
     * 只有一次在主页显示游戏规则
     */
    private void showRulesOnce(final List<String> rules) {
        // The flag is written right before it is read.
        SPUtils.getInstance().put("isOneOpen_TF", true, true);

        boolean isOneOpen_TF = SPUtils.getInstance().getBoolean("isOneOpen_TF");
        // Reads the id stored under "isOneOpen_gameId<id>" once the dialog's callback has run for
        // this game; it is 0 before that.
        long isOneOpen_gameId = SPUtils.getInstance().getLong("isOneOpen_gameId" + getGameId(), 0L);

        if (isOneOpen_TF) {
            if (isOneOpen_gameId != getGameId()) {
                if(rulesDialog != null)
                {
                    rulesDialog.setRules(rules);
                    if(getFragmentManager() != null)
                    {
                        // Storing the id in the callback means the dialog keeps appearing on each
                        // onGameInfo until that callback fires.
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
        // A successful game-info load always ends here, so this is where its loading dialog
        // closes.
        LoadingDialogUtil.dismiss();
    }

    /**
     * 绑定游戏信息
     */
    private void bindGameInfo(DaBangGameInfo gameInfo) {
        // 加载背景图
        ImageLoader.load(ivBigBg, ImageUrlUtil.toFullUrl(gameInfo.getGameImgUrl()));
        // 加载图标
        ImageLoader.loadRounded(ivGameIcon, ImageUrlUtil.toFullUrl(gameInfo.getGameIcon()), 5);
        // 加载用户头像
        AvatarUtil.loadUserAvatar(userHead);

        tv_gameName.setText(gameInfo.getGameName());
        tv_msg.setText(gameInfo.getGameDesc());
        String money = MoneyFormat.formatMoney(gameInfo.getGlobalTotalReward());
        tv_zongMoney.setText(money);
        String users = MoneyFormat.formatCount(gameInfo.getPlayingUserCount());
        tv_renShuNum.setText(users);
        String likeCount = MoneyFormat.formatCount(gameInfo.getLikeCount());
        tv_dianZanNum.setText(likeCount);

        // If the user has no rank today, only the placeholder text is set; the score and reward
        // views keep whatever they showed before.
        DaBangRankItem myRank = gameInfo.getMyTodayRank();
        if (myRank != null) {
            tv_mingci.setText(String.valueOf(myRank.getRankIndex()));
            tv_defenNum.setText(String.valueOf(myRank.getScore()));
            String yuan = MoneyFormat.formatMoney(myRank.getReward());
            tv_jiangliNum.setText(yuan);
        } else {
            tv_mingci.setText("-未上榜-");
        }

        // The start button appears only once game info has been bound.
        btn_startGame.setVisibility(View.VISIBLE);
    }


}
