package com.velvavan.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.CousersListBean;

import java.util.List;

/**
 * 课程列表 (two columns)
 */
public class CoursesListAdapter extends BaseQuickAdapter<CousersListBean, BaseViewHolder> {

    public CoursesListAdapter(List<CousersListBean> data) {
        super(R.layout.adapter_course_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CousersListBean item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_price, "￥" + item.discountPrice);
        helper.setText(R.id.tv_study_num, item.studyNum + "人学习");
        Glide.with(mContext).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_picture));
        // The item click reads the id from the root's plain tag and the title from its keyed tag.
        helper.itemView.setTag(item.id);
        helper.itemView.setTag(R.id.courseTitle, item.title);
    }
}
