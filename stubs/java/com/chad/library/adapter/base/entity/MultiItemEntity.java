// Replacement of BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, 2.x), written from this app's calls to it.
package com.chad.library.adapter.base.entity;

/** A row of a BaseMultiItemQuickAdapter; its type picks the layout. */
public interface MultiItemEntity {
    int getItemType();
}
