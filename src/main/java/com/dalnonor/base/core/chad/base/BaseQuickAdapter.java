/*
 * Maps positions to rows. Positions below mData.size() are item rows of view type 0, and the one
 * position after them is the footer. The footer exists only while a load-more listener is set and
 * the list is not empty. loadMoreState holds the paging state. Each change of that state rebinds
 * the footer, so the footer's text, its retry tap and its automatic request always follow the
 * current state.
 */
package com.dalnonor.base.core.chad.base;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonor.game.sdk.components.base.BaseViewHelper;

import java.util.List;

/**
 * A list adapter on one row layout: convert fills a row. With a load-more listener a footer row
 * follows the items; when the last row shows, the next page is asked for once, until
 * loadMoreComplete (more may follow), loadMoreEnd (no more) or loadMoreFail (a tap asks again).
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHelper> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * View type of the footer row; item rows use 0.
     */
    private static final int FOOTER = -1;
    /**
     * IDLE lets the next page be requested, LOADING means a request is out, FAILED waits for a tap
     * on the footer, and END stops all further requests.
     */
    private static final int IDLE = 0, LOADING = 1, FAILED = 2, END = 3;

    private final int layoutResId;
    protected final List<T> mData;
    private RequestLoadMoreListener loadMoreListener;
    private OnItemClickListener onItemClickListener;
    private int loadMoreState = IDLE;
    /**
     * Set by bindToRecyclerView; setOnLoadMoreListener binds only while this is still null.
     */
    private RecyclerView recyclerView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data;
    }

    protected abstract void convert(BaseViewHelper helper, T item);

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        // A RecyclerView passed here after one is already bound is ignored.
        if (this.recyclerView == null) bindToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void loadMoreComplete() {
        setLoadMoreState(IDLE);
    }

    public void loadMoreEnd() {
        setLoadMoreState(END);
    }

    public void loadMoreFail() {
        setLoadMoreState(FAILED);
    }

    private void setLoadMoreState(int state) {
        loadMoreState = state;
        // The footer sits at position mData.size(), so with 10 items it is position 10. Without a
        // footer the state still changes but nothing is notified.
        if (hasFooter()) notifyItemChanged(mData.size());
    }

    private boolean hasFooter() {
        // An empty list shows no footer, so no page is requested until items exist.
        return loadMoreListener != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with a listener set give 11 rows.
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? 0 : FOOTER;
    }

    @Override
    public BaseViewHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            // Built in code as a plain TextView, which is why bindFooter can cast itemView to
            // TextView.
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            footer.setTextColor(0xFF757575);
            return new BaseViewHelper(footer);
        }
        return new BaseViewHelper(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHelper holder, int position) {
        if (getItemViewType(position) == FOOTER) {
            bindFooter((TextView) holder.itemView);
            return;
        }
        convert(holder, mData.get(position));
        // The listener is set anew on each bind. It reads the holder's adapter position at click
        // time rather than the bound position, and it ignores clicks while the row has no
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, at);
                }
            }
        });
    }

    private void bindFooter(TextView footer) {
        // Cleared first because a reused footer may still carry the retry listener from an earlier
        // FAILED bind.
        footer.setOnClickListener(null);
        if (loadMoreState == END) {
            footer.setText("没有更多了");
        } else if (loadMoreState == FAILED) {
            footer.setText("加载失败，点击重试");
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestMore();
                }
            });
        } else {
            footer.setText("加载中…");
            // Only IDLE triggers a request; LOADING shows the same text without asking again. The
            // request is posted so that its notifyItemChanged runs after this bind pass, not
            // inside it.
            if (loadMoreState == IDLE) {
                footer.post(new Runnable() {
                    @Override
                    public void run() {
                        requestMore();
                    }
                });
            }
        }
    }

    private void requestMore() {
        // Stops a second request while one is out, and any request after END.
        if (loadMoreState == LOADING || loadMoreState == END) return;
        // The state becomes LOADING before the listener runs. A listener that calls
        // loadMoreComplete or loadMoreFail synchronously therefore has the final word.
        setLoadMoreState(LOADING);
        loadMoreListener.onLoadMoreRequested();
    }
}
