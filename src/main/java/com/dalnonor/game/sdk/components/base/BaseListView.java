/*
 * Base LinearLayout for a list screen. The constructor inflates the layout named by ResIds, finds
 * the RecyclerView and the load-fail view, attaches an adapter over mDataList, and reads custom
 * attributes through parseAttrs when a styleable id is set. On attach it calls initUI and then
 * either adds ten null placeholder rows in the layout editor or runs the subclass's LoadTask
 * through a ViewDataLoader. The task reports back through a LoadHandler, which replaces or appends
 * rows and forwards success and error to the loader's handler; renderItem draws each row.
 */
package com.dalnonor.game.sdk.components.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnonor.base.opensdk.DataLoaderHandler;
import com.dalnonor.base.opensdk.ErrMsg;
import com.dalnonor.base.opensdk.ViewDataLoader;
import com.dalnonor.game.sdk.ActivityTracker;
import com.dalnonor.game.sdk.GenericTypeUtil;
import com.dalnonor.game.utils.CommonUtil;
import com.dalnonor.game.utils.EditModeHelper;
import com.dalnonor.game.utils.LogFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListView<T> extends LinearLayout {

    protected final View rootView;
    protected final RecyclerView.Adapter<BaseViewHelper> dataAdapter;
    protected final RecyclerView recyclerView;
    protected final ViewDataLoader viewDataLoader;
    /**
     * Supplies every layout and view id used by the constructor and the adapter. The views it
     * names must exist in the inflated layout, because the results of findViewById are used
     * without checks.
     */
    protected final ResIds resIds;
    /**
     * LoadHandler notifies the adapter after each change it makes; any other change to this list
     * must also notify dataAdapter.
     */
    protected final List<T> mDataList = new ArrayList<>();
    protected final View loadFailView;

    public BaseListView(Context context, ResIds resIds) {
        this(context, null, resIds);
    }

    public BaseListView(Context context, AttributeSet attrs, ResIds resIds) {
        this(context, attrs, 0, resIds);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyleAttr,
            ResIds resIds) {
        super(context, attrs, defStyleAttr);

        // In the layout editor, EditModeHelper is set up first. Real Activity contexts are
        // registered with ActivityTracker.
        if (isInEditMode()) {
            EditModeHelper.init(context);
        }
        if (context instanceof Activity) {
            ActivityTracker.track((Activity) context);
        }

        setOrientation(LinearLayout.VERTICAL);

        this.resIds = resIds;
        // Inflated with attachToRoot false and then added explicitly, so the layout's root becomes
        // the single child of this LinearLayout.
        rootView = LayoutInflater.from(context)
                .inflate(resIds.getLayoutId(), this, false);
        addView(rootView);
        recyclerView = rootView.findViewById(resIds.getRecyclerViewId());
        loadFailView = rootView.findViewById(resIds.getLoadFailViewId());
        viewDataLoader = new ViewDataLoader(loadFailView);

        // Called from the superclass constructor, so a subclass override runs before the
        // subclass's own field initializers and constructor body.
        dataAdapter = createDataAdapter(resIds);

        recyclerView.setAdapter(dataAdapter);

        if (resIds.getAttrStyleableId() != null) {
            TypedArray a = context
                    .obtainStyledAttributes(attrs, resIds.getAttrStyleableId());
            parseAttrs(context, a);
            a.recycle();
        } else if (CommonUtil.isDebug()) {
            // A subclass overriding parseAttrs without an attrStyleableId is a setup error
            Class<? extends BaseListView> klass = this.getClass();
            Class<? extends BaseListView> checkedClass = klass;
            // Walks up from the runtime class toward BaseListView. For example, with C extends B
            // extends BaseListView where only B declares parseAttrs, C throws
            // NoSuchMethodException, the loop moves to B and finds the method there, and the
            // message names B as the overriding class and C as the class missing the id.
            for (; ; ) {
                try {
                    checkedClass.getDeclaredMethod("parseAttrs", Context.class, TypedArray.class);
                    String errorClass = klass.equals(checkedClass) ? "" : klass.getName();
                    String msg = LogFormatter.format(
                            "类{}覆盖了parseAttrs方法，但是{}没有设置attrStyleableId参数",
                            checkedClass.getName(), errorClass);
                    // Confirming the dialog exits the process, and the constructor returns right
                    // after showing it.
                    new AlertDialog.Builder(context)
                            .setMessage(msg)
                            .setTitle("错误")
                            .setPositiveButton("确定", (dialog, which) -> {
                                System.exit(-1);
                            })
                            .show();
                    return;
                } catch (NoSuchMethodException e) {
                    checkedClass = (Class<? extends BaseListView>) checkedClass.getSuperclass();
                    if (checkedClass.equals(BaseListView.class) || checkedClass == null) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Overridable. The default adapter inflates ResIds' item layout for each holder, with no
     * parent when inflateItemWithoutParent is true, in which case the parent's layout params are
     * not applied.
     */
    protected RecyclerView.Adapter<BaseViewHelper> createDataAdapter(ResIds resIds) {
        return new RecyclerView.Adapter<BaseViewHelper>() {
            @Override
            public int getItemCount() {
                return mDataList.size();
            }

            @Override
            public BaseViewHelper onCreateViewHolder(ViewGroup parent, int viewType) {
                final int itemLayoutResId = resIds.getItemLayoutId();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView;
                if (resIds.inflateItemWithoutParent()) {
                    itemView = inflater.inflate(itemLayoutResId, null);
                } else {
                    itemView = inflater.inflate(itemLayoutResId, parent, false);
                }
                return new BaseViewHelper(itemView);
            }

            @Override
            public void onBindViewHolder(BaseViewHelper holder, int position) {
                bindItem(holder, position);
            }

            private void bindItem(BaseViewHelper helper, int position) {
                // Positions past the end of the list and all edit-mode binding are skipped, so the
                // null placeholders are never passed to renderItem.
                if (position >= mDataList.size()) {
                    return;
                }
                if (isInEditMode()) {
                    return;
                }
                T item = mDataList.get(position);
                renderItem(helper, item);
            }


        };
    }

    @Override
    protected final void onAttachedToWindow() {
        // Runs on every attach, before any data loading. A view that is attached again therefore
        // calls initUI again and, outside edit mode, loads its data again.
        initUI();
        if (isInEditMode()) {
            loadFailView.setVisibility(View.GONE);
            try {
                Class<T> klass = (Class<T>) GenericTypeUtil.getTypeArgument(this);
                // Ten null rows give the layout preview rows to show, and bindItem never renders
                // them.
                for (int i = 0; i < 10; i++) {
                    mDataList.add(null);
                }
                dataAdapter.notifyDataSetChanged();
                return;
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        } else {
            // The loader supplies its own handler, which is wrapped in a LoadHandler so that the
            // subclass's task can update mDataList and report status through one object.
            viewDataLoader.load(new ViewDataLoader.Runnable() {
                @Override
                public void load(DataLoaderHandler handler) {
                    getLoadDataTask().load(new LoadHandler(handler));
                }
            });
        }
        // Reached only on the loading path, because the edit-mode branch returns before this line.
        super.onAttachedToWindow();
    }

    protected abstract void renderItem(BaseViewHelper helper, T item);

    protected abstract void initUI();

    protected View onInflateItem(ViewGroup parent, LayoutInflater inflater, int itemLayoutResId) {
        return inflater.inflate(itemLayoutResId, parent, false);
    }

    protected abstract LoadTask getLoadDataTask();

    /**
     * The constructor calls this only when ResIds has an attrStyleableId. A subclass that sets one
     * must override this method, because the default throws IllegalArgumentException.
     */
    protected void parseAttrs(Context context, TypedArray a) {
        throw new IllegalArgumentException(
                LogFormatter.format("{}设置了attrStyleableId参数但是没有重写parseAttrs方法", this.getClass().getName())
        );
    }

    public abstract class LoadTask {

        protected abstract void load(LoadHandler handler);
    }

    /**
     * Expects the view's context to be a FragmentActivity; any other context causes a
     * ClassCastException here and in startActivity.
     */
    protected FragmentActivity getActivity() {
        return (FragmentActivity) getContext();
    }

    protected void startActivity(Class<? extends Activity> clazz) {
        Activity a = getActivity();
        a.startActivity(new Intent(a, clazz));
    }

    public class LoadHandler extends DataLoaderHandler {

        private final DataLoaderHandler delegate;

        LoadHandler(DataLoaderHandler delegate) {
            this.delegate = delegate;
        }

        /**
         * Reports success first, then swaps in the whole list and redraws every row.
         */
        public void replaceData(List<T> dataList) {
            onSuccess();
            mDataList.clear();
            mDataList.addAll(dataList);
            dataAdapter.notifyDataSetChanged();
        }

        public void appendData(List<T> dataList) {
            onSuccess();
            mDataList.addAll(dataList);
            // The inserted range starts at the old size: with 5 rows present and 3 appended, the
            // size becomes 8 and positions 5 to 7 are announced.
            dataAdapter
                    .notifyItemRangeInserted(mDataList.size() - dataList.size(), dataList.size());
        }

        /**
         * With a null delegate the report is dropped; on error the list and the adapter are left
         * unchanged.
         */
        public void onError(ErrMsg errMsg) {
            if (delegate != null) {
                delegate.onError(errMsg);
            }
        }

        public void onSuccess() {
            if (delegate != null) {
                delegate.onSuccess();
            }
        }
    }

}
