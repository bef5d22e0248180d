/*
 * Shows a set of drawable-resource pictures with one selected. Unselected tiles show the bg_cover
 * overlay and the selected tile hides it. setIntData builds one flag per position with position 0
 * selected and resets the remembered index; setItemChecked moves the selection and redraws.
 * setIntData reads the data field, so the constructor assigns that field first, and calling
 * setIntData again resets the selection to the first picture.
 */
package com.velvavan.app.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;

import java.util.List;

public class StarPicAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * The same list reference passed to super, so setIntData sizes its flags from the list the
     * adapter displays.
     */
    private List<Integer> data;
    private RequestOptions options;
    private SparseBooleanArray mBooleanArray;
    /**
     * Must match the one position flagged true; setItemChecked clears the flag at this index.
     */
    private int mLastCheckedPosition = 0;  //记录位置

    public StarPicAdapter(Context mContext, List<Integer> data) {
        super(R.layout.layout_love_star, data);
        // Sets the base class's mContext, which convert passes to Glide.
        this.mContext = mContext;
        this.data = data;
        options = RequestOptions.bitmapTransform(new RoundedCorners(15))
                .placeholder(R.color.transparent);
        setIntData();
    }


    public void setItemChecked(int index) {
        // Selecting the current index does nothing. Otherwise the flags swap, every row rebinds,
        // and the index is remembered.
        if (index != mLastCheckedPosition) {
            mBooleanArray.put(index, true);
            mBooleanArray.put(mLastCheckedPosition, false);
            notifyDataSetChanged();
            mLastCheckedPosition = index;
        }
    }

    public void setIntData() {
        mBooleanArray = new SparseBooleanArray(data.size());
        mLastCheckedPosition = 0;
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                mBooleanArray.append(i, true);
            } else {
                mBooleanArray.append(i, false);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // Items are drawable resource ids. The image is set directly first, then Glide loads the
        // same id with the 15 px rounded transform, which replaces it.
        helper.setImageResource(R.id.img_picture, item);
        Glide.with(mContext).load(item).apply(options).into((ImageView) helper.getView(R.id.img_picture));
        // Keys missing from the flags read as false, so any position beyond the sized range shows
        // the cover.
        if (mBooleanArray.get(helper.getAdapterPosition())) {
            helper.setVisible(R.id.bg_cover, false);
        } else {
            helper.setVisible(R.id.bg_cover, true);
        }
    }
}
