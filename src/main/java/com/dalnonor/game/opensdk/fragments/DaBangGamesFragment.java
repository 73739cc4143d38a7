/*
 * Shows a paged vertical list of games fetched through GameRepository.loadDaBangGames and opens a
 * tapped game with GameLauncher. onCreateView builds the adapter first through renderFragment,
 * then gives the first-page request to a ViewDataLoader wrapped around the no-network view. Later
 * pages come from the adapter's load-more callback. Both paths meet in getPageData, which shares
 * daBangGamesList and pageIndex with the adapter and its listeners. The adapter's timers are
 * cancelled in onDestroy.
 */
package com.dalnonor.game.opensdk.fragments;

import android.content.Context;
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
import com.dalnonor.game.mvp.activity.adapter.DaBangGameAdapter;
import com.dalnonor.game.sdk.GameInfo;
import com.dalnonor.game.sdk.GameRepository;
import com.dalnonor.game.sdk.OnGameItemClickListener;
import com.dalnonor.game.sdk.components.base.BaseFragmentWithBtnBack;
import com.dalnonor.game.utils.GameLauncher;
import com.dalnonor.game.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class DaBangGamesFragment extends BaseFragmentWithBtnBack<DaBangGamesFragment> {

    /**
     * One-based number of the last requested page. Load-more raises it before the request and
     * lowers it again when that page comes back empty, null or failed, so the next scroll asks for
     * the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private RecyclerView recyclerView_DaBang;
    /**
     * The list the adapter was built with. It is final and only changed in place, so the adapter
     * always sees the current rows.
     */
    private final List<GameInfo> daBangGamesList = new ArrayList<>();
    private DaBangGameAdapter adapter;
    private ViewDataLoader viewDataLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sdk_fragment_shangjin_dabang_games, container, false);
        recyclerView_DaBang = view.findViewById(R.id.act_althletics_rec);
        FragmentActivity activity = getActivity();
        // Must run before the loader starts, because getPageData drops any result that arrives
        // while adapter is still null.
        renderFragment(activity);
        viewDataLoader = new ViewDataLoader(view.findViewById(R.id.fragment_shangjin_dabang_games_no_net_work));
        viewDataLoader.load(new ViewDataLoader.Runnable() {
            @Override
            public void load(DataLoaderHandler handler) {
                // Each new view starts again from page 1.
                getPageData(true, pageIndex = 1, handler);
            }
        });
        TextView title = view.findViewById(R.id.common_header_tv_title);
        title.setText("竞技游戏");

        ImageView subTitle = view.findViewById(R.id.common_header_iv_sub_title);
        subTitle.setImageResource(R.drawable.title_jingji);

        View backButton = view.findViewById(R.id.common_header_btn_back);
        // disableBtnBack is inherited from the base class. When it is set the header has no back
        // action; otherwise back finishes the activity captured when the view was created.
        if (disableBtnBack) {
            backButton.setVisibility(View.GONE);
        } else {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is assigned only in renderFragment, so it is null here only if no view was ever
        // created.
        if(adapter != null) {
            adapter.cancelAllTimers();
        }
    }

    /**
     * Fetches one page: refresh replaces the list, while load-more appends to it. The loading
     * dialog is dismissed on every reply. The handler gets onSuccess for an empty, non-empty or
     * null result and onError on failure, except when adapter is null, which returns before the
     * handler hears anything.
     */
    private  void getPageData(boolean refresh, int page, DataLoaderHandler handler){
        GameRepository.loadDaBangGames(refresh ,page, pageSize, new GameRepository.DaBangCallback() {

            @Override
            public void onSuccess(List<GameInfo> data) {
                LoadingDialogUtil.dismiss();
                if(adapter == null){
                    return;
                }
                if(data != null) {
                    // An empty page means no more data. The footer switches to its end state, and
                    // a load-more page number is rolled back.
                    if(data.isEmpty()){
                        adapter.loadMoreEnd();
                        if(!refresh)pageIndex--;
                    }else {
                        adapter.loadMoreComplete();
                        if(refresh){
                            daBangGamesList.clear();
                            // A refresh also empties the recycled view pool, so holders built for
                            // the old rows are not reused.
                            recyclerView_DaBang.getRecycledViewPool().clear();
                        }
                        daBangGamesList.addAll(data);
                        if (refresh) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // Only the new tail is announced. With 10 rows shown and 10 more
                            // added, the size is 20, so the range starts at 20 - 10 = 10 and
                            // covers 10 items.
                            adapter.notifyItemRangeInserted(daBangGamesList.size() - data.size(), data.size());
                        }
                    }
                    handler.onSuccess();
                }else{
                    // A null result leaves the list unchanged and, like an empty page, undoes the
                    // pre-increment.
                    adapter.loadMoreComplete();
                    if(!refresh)pageIndex--;
                    handler.onSuccess();
                }
            }

            @Override
            public void onFail(ErrMsg errMsg) {
                LoadingDialogUtil.dismiss();
                handler.onError(errMsg);
            }
        });
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // The framework calls onInflate only when the fragment is declared in a layout file, so
        // the loading dialog helper gets its context only on that path.
        LoadingDialogUtil.init(context);
    }

    private void renderFragment(final FragmentActivity activity) {
        daBangGamesList.clear();
        recyclerView_DaBang.getRecycledViewPool().clear();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter wraps daBangGamesList itself, so getPageData edits the list and then only
        // has to notify.
        adapter = new DaBangGameAdapter(R.layout.item_dabang_game, daBangGamesList);
        recyclerView_DaBang.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView_DaBang);
        recyclerView_DaBang.setLayoutManager(layoutManager);
        recyclerView_DaBang.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView_DaBang.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pre-increments before asking. This handler overrides only onError, which undoes
                // the increment, marks the load-more as failed and shows the error text as a
                // toast.
                getPageData(false, ++pageIndex, new DataLoaderHandler() {
                    @Override
                    public void onError(ErrMsg errMsg) {
                        --pageIndex;
                        adapter.loadMoreFail();
                        ToastUtils.showShort(errMsg.getMessage());
                    }
                });
            }
        }, recyclerView_DaBang);
        adapter.setOnItemClickListener(new OnGameItemClickListener() {
            @Override
            public void doOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips positions past the end of the list, and skips null entries, so
                // GameLauncher is only reached with a real game.
                if(position >= daBangGamesList.size())return;
                GameInfo gameInfo = daBangGamesList.get(position);
                if(gameInfo == null)return;
                GameLauncher.openGame(getActivity(), gameInfo);
            }
        });
    }
}
