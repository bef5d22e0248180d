// Replacement of BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, 2.x), written from this app's calls to it.
package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The load-more footer of a BaseQuickAdapter. A subclass gives its layout and the ids of the
 * three views inside it shown while loading, after a failure (a tap retries) and at the end.
 * The four getters may be overridden as protected or public.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    protected abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /** Inflates the footer (used by BaseQuickAdapter). */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    /** Shows the child view matching the status (used by BaseQuickAdapter). */
    public void showStatus(View footer, int status) {
        show(footer, getLoadingViewId(), status == STATUS_LOADING);
        show(footer, getLoadFailViewId(), status == STATUS_FAIL);
        show(footer, getLoadEndViewId(), status == STATUS_END);
    }

    private static void show(View footer, int id, boolean visible) {
        View v = footer.findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
