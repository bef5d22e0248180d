// Replacement of BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, 2.x), written from this app's calls to it.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

/** Maps each item to a view type, and each view type to a layout. */
public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray mLayouts = new SparseIntArray();

    public MultiTypeDelegate() {
    }

    protected abstract int getItemType(T t);

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
        return this;
    }

    /** The view type of the item (used by BaseQuickAdapter). */
    public final int getItemViewType(T item) {
        return getItemType(item);
    }

    /** The layout registered for the view type (used by BaseQuickAdapter). */
    public final int getLayoutId(int viewType) {
        return mLayouts.get(viewType);
    }
}
