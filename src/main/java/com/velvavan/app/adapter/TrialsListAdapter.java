/*
 * Binds test entries into home_list_item_trials rows. Each row shows a banner image, a title and
 * how many people have taken the test. The id, title and showVip values are attached to the row
 * container as keyed tags, so a click listener can read all three from the view.
 */
package com.velvavan.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.TrialsBean;

import java.util.List;

public class TrialsListAdapter extends BaseQuickAdapter<TrialsBean, BaseViewHolder> {

    private RequestOptions options;
    private int[] bgDrawableTrials = {R.drawable.bg_trails_1, R.drawable.bg_trails_2, R.drawable.bg_trails_3};
    private int[] colorTrials = {R.color.text_gold, R.color.text_trials2, R.color.text_trials3};


    public TrialsListAdapter(List<TrialsBean> data) {
        super(R.layout.home_list_item_trials, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrialsBean item) {

        // The banner is loaded with Glide's default options, without the rounded transform.
        Glide.with(mContext).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_pic));
        helper.setText(R.id.tv_title, item.title);
        // The count is followed by a fixed suffix.
        helper.setText(R.id.tv_num, item.number + "人已测");

        // Each value is stored under its own resource-id key, so the three tags sit together on
        // one view. They are read back with getTag using the same key, for example
        // getTag(R.id.ID).
        helper.setTag(R.id.rlt_list_item, com.velvavan.app.R.id.ID, item.id);
        helper.setTag(R.id.rlt_list_item, com.velvavan.app.R.id.Title, item.title);
        helper.setTag(R.id.rlt_list_item, com.velvavan.app.R.id.showVip, item.showVip);
    }
}
