// Stand-in for UltimateRecyclerView (com.marshalchen.ultimaterecyclerview, not served here): a FrameLayout holding
// a RecyclerView and the empty view given by setEmptyView(layoutId), shown instead of the list while the adapter
// has no items.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class UltimateRecyclerView extends FrameLayout {

    public final RecyclerView mRecyclerView;
    private View emptyView;
    private RecyclerView.Adapter adapter;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Only a bare RecyclerView is added, and the view's own attributes in attrs are not read; the
     * library's view inflates a layout with a swipe-to-refresh container and applies those
     * attributes.
     */
    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEmptyView(int layoutId) {
        if (emptyView != null) removeView(emptyView);
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(emptyView);
        updateEmptyView();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(UltimateViewAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(observer);
        this.adapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        updateEmptyView();
    }

    public void scrollVerticallyToPosition(int position) {
        if (mRecyclerView.getLayoutManager() != null) mRecyclerView.getLayoutManager().scrollToPosition(position);
    }

    private void updateEmptyView() {
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        if (emptyView != null) emptyView.setVisibility(empty ? VISIBLE : GONE);
        mRecyclerView.setVisibility(empty && emptyView != null ? GONE : VISIBLE);
    }
}
