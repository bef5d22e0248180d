/*
 * Binds course catalog entries into adapter_course_catelog_item rows, one per CouserMuLuItem,
 * showing the entry's name as the title and its videoSize in the video minute field.
 */
package com.velvavan.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.CouserMuLuItem;

import java.util.List;

public class CourseCateLogAdapter extends BaseQuickAdapter<CouserMuLuItem, BaseViewHolder> {

    public CourseCateLogAdapter(List<CouserMuLuItem> data) {
        super(R.layout.adapter_course_catelog_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouserMuLuItem item) {

        helper.setText(R.id.tv_catelog_title,item.name);
        helper.setText(R.id.tv_video_minute,item.videoSize);
    }
}
