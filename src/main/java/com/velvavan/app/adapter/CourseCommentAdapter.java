/*
 * Binds course comments into adapter_comment_item rows: user name, date, comment text, the user's
 * picture loaded with Glide, and a VIP badge.
 */
package com.velvavan.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.CouserCommentItem;

import java.util.List;

public class CourseCommentAdapter extends BaseQuickAdapter<CouserCommentItem, BaseViewHolder> {

    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
            .placeholder(R.color.transparent);

    public CourseCommentAdapter(List<CouserCommentItem> data) {
        super(R.layout.adapter_comment_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouserCommentItem item) {

        helper.setText(R.id.tv_user_name,item.userName);
        helper.setText(R.id.tv_time,item.date);
        helper.setText(R.id.tv_comment_content,item.content);
        Glide.with(mContext).load(item.userPic).into((ImageView)helper.getView(R.id.img_user_head));
        // Only an isVip of 1 shows the badge. setVisible(false) makes the badge INVISIBLE while
        // keeping its space, and both branches run so a recycled row drops a previous badge.
        if(item.isVip==1){
            helper.setVisible(R.id.img_isvip,true);
        }else{
            helper.setVisible(R.id.img_isvip,false);
        }
    }
}
