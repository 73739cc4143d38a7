/*
 * Lists reward games page by page from GameRepository.loadShangJinGames and opens a tapped one
 * through GameLauncher.openShangJinGame. onCreateView sets up the adapter in renderFragment before
 * the ViewDataLoader asks for page 1. Later pages are requested by the adapter's load-more
 * callback. Both paths reach getPageData, which edits shangJinGamesList in place and moves
 * pageIndex. Whether the back button shows is read from a layout attribute in onInflate, which the
 * framework runs before the view is created.
 */
package com.dalnonor.game.opensdk.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dalnonor.base.core.chad.base.BaseQuickAdapter;
import com.dalnonor.base.opensdk.DataLoaderHandler;
import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.base.opensdk.ViewDataLoader;
import com.dalnonor.game.R;
import com.dalnonor.game.mvp.activity.adapter.ShangJinBaoXiangAdapter;
import com.dalnonor.game.sdk.GameRepository;
import com.dalnonor.game.sdk.OnGameItemClickListener;
import com.dalnonor.game.sdk.RewardGameInfo;
import com.dalnonor.game.sdk.components.base.BaseFragmentWithBtnBack;
import com.dalnonor.game.utils.GameLauncher;
import com.dalnonor.game.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Same flow as DaBangGamesFragment, except that the paging end is decided from page size.
 */
public class ShangJinGamesFragment extends BaseFragmentWithBtnBack<ShangJinGamesFragment> {

    /**
     * Current one-based page. Load-more bumps it before the request and lowers it on failure, or
     * when a load-more page comes back empty or null.
     */
    private int pageIndex = 1;
    /**
     * Also sets where paging ends: a page needs more than pageSize - 3 items, which here means 8
     * or more, for load-more to stay open.
     */
    private int pageSize = 10;
    private RecyclerView recyclerView_ShangJin;
    private final List<RewardGameInfo> shangJinGamesList = new ArrayList<>();
    private ShangJinBaoXiangAdapter adapter;
    private ViewDataLoader viewDataLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdk_fragment_shangjin_dabang_games, container, false);
        recyclerView_ShangJin = view.findViewById(R.id.act_althletics_rec);
        FragmentActivity activity = getActivity();
        renderFragment(activity);
        viewDataLoader = new ViewDataLoader(view.findViewById(R.id.fragment_shangjin_dabang_games_no_net_work));
        viewDataLoader.load(new ViewDataLoader.Runnable() {
            @Override
            public void load(DataLoaderHandler handler) {
                // Each new view starts again from page 1.
                getPageData(true, pageIndex = 1, handler);
            }
        });

        TextView titleTV = view.findViewById(R.id.common_header_tv_title);
        titleTV.setText("赏金游戏");

        ImageView subTitle = view.findViewById(R.id.common_header_iv_sub_title);
        subTitle.setImageResource(R.drawable.title_shangjin);

        View backButton = view.findViewById(R.id.common_header_btn_back);
        if(disableBtnBack){
            backButton.setVisibility(View.GONE);
        }else {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(activity != null) {
                        activity.finish();
                    }
                }
            });
        }
        return view;
    }

    /**
     * handler.onSuccess runs before the data is examined and before the adapter check. It
     * therefore fires for empty and null results too, and even when adapter is null.
     */
    private  void getPageData(final boolean refresh, int page, DataLoaderHandler handler){
        GameRepository.loadShangJinGames(refresh ,page, pageSize, new GameRepository.ShangJinCallback() {

            @Override
            public void onSuccess(List<RewardGameInfo> data) {
                LoadingDialogUtil.dismiss();
                handler.onSuccess();
                // A refresh that returns nothing leaves the previous rows in place, because only a
                // non-empty result clears them.
                if(data != null && data.size() > 0) {
                    if (refresh) {
                        shangJinGamesList.clear();
                    }
                    shangJinGamesList.addAll(data);
                    // The list is updated even when adapter is null. Only the
                    // notification is skipped.
                    if (adapter != null) {
                        // Refresh and load-more both redraw the whole list here, rather than
                        // announcing only the inserted range.
                        adapter.notifyDataSetChanged();
                        // The end is judged from the page's length. With pageSize 10, a page of 8
                        // keeps load-more open, while a page of 7 or fewer shows the end state at
                        // once, without another request.
                        if(data.size() > (pageSize - 3)) {
                            adapter.loadMoreComplete();
                        }else {
                            adapter.loadMoreEnd();
                        }
                    }
                }else{
                    // An empty or null load-more page undoes the pre-increment and ends the paging.
                    if(!refresh)pageIndex--;
                    if (adapter != null) adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFail(ErrMsg errMsg) {
                LoadingDialogUtil.dismiss();
                // The list and pageIndex are left as they were here. A load-more failure is rolled
                // back by the handler passed in from renderFragment.
                handler.onError(errMsg);
            }
        });
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        LoadingDialogUtil.init(context);
        // Reads disableBtnBack from the layout tag, defaulting to false. The TypedArray is
        // recycled once the value is read, as the framework requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShangJinGamesFragment);
        disableBtnBack = a.getBoolean(R.styleable.ShangJinGamesFragment_disableBtnBack, false);
        a.recycle();
    }

    private void renderFragment(final FragmentActivity activity) {
        // Each new view starts with an empty list. The adapter below is built on this same list
        // object, which getPageData later fills.
        shangJinGamesList.clear();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new ShangJinBaoXiangAdapter(R.layout.item_shangjin_game, shangJinGamesList);
        recyclerView_ShangJin.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView_ShangJin);
        recyclerView_ShangJin.setLayoutManager(layoutManager);
        recyclerView_ShangJin.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView_ShangJin.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pre-increments the page. The handler overrides only onError, which takes the
                // page back, marks the load-more as failed and shows the message as a toast.
                getPageData(false, ++pageIndex, new DataLoaderHandler() {
                    @Override
                    public void onError(ErrMsg errMsg) {
                        --pageIndex;
                        adapter.loadMoreFail();
                        ToastUtils.showShort(errMsg.getMessage());
                    }
                });
            }
        }, recyclerView_ShangJin);
        adapter.setOnItemClickListener(new OnGameItemClickListener() {
            @Override
            public void doOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a stale position, since a refresh clears the list.
                if(position >= shangJinGamesList.size())return;
                RewardGameInfo gameInfo = shangJinGamesList.get(position);
                if(gameInfo == null)return;
                // Reward games go through their own launcher method, which takes the
                // RewardGameInfo itself.
                GameLauncher.openShangJinGame(getActivity(), gameInfo);
            }
        });
    }
}
