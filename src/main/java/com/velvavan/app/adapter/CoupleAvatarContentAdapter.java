/*
 * Binds avatar grid cells from HeadPicBean items. Each cell shows the item's id as its name and a
 * square, rounded picture sized from the screen width given to the constructor. The cell's
 * background corner and left margin are chosen from the adapter position. The picture URL is
 * stored as the cell's tag for its click and long-click listeners.
 */
package com.velvavan.app.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.HeadPicBean;

import java.util.List;

public class CoupleAvatarContentAdapter extends BaseQuickAdapter<HeadPicBean, BaseViewHolder> {

    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5))
            .placeholder(R.color.transparent);
    int imgWidth;
    public CoupleAvatarContentAdapter(List<HeadPicBean> data, int screenWidth) {
        super(R.layout.adapter_avatar_item, data);
        // A fifth of the screen width, e.g. 216 px on a 1080 px screen, used for both sides of the
        // picture.
        imgWidth=screenWidth/5;
    }

    @Override
    protected void convert(BaseViewHolder helper, HeadPicBean item) {
        helper.setText(R.id.tv_avatar_name,item.id);
        ((ImageView)helper.getView(R.id.img_avatar)).setLayoutParams(new LinearLayout.LayoutParams(imgWidth,imgWidth));
        Glide.with(mContext).load(item.imageUrl).apply(options).into((ImageView)helper.getView(R.id.img_avatar));
        helper.addOnClickListener(R.id.lt_avatar);
        helper.addOnLongClickListener(R.id.lt_avatar);
        helper.setTag(R.id.lt_avatar,item.imageUrl);
        int adaptPosition=helper.getAdapterPosition();
        // Even positions get the left-corner background and odd ones the right-corner one, so
        // neighbouring cells alternate.
        int isDobute=adaptPosition%2;
        if(isDobute==0){
            helper.setBackgroundRes(R.id.lt_pic,R.drawable.bg_soild_left_corner_white);
        }else{
            helper.setBackgroundRes(R.id.lt_pic,R.drawable.bg_soild_right_corner_white);
        }
        LinearLayout linearLayout= helper.getView(R.id.lt_avatar);
        // Only even positions that are not multiples of 4 get a 20 px left margin: positions 2, 6
        // and 10 do, while 0, 4, 8 and every odd position get none.
        if(adaptPosition%2==0&&adaptPosition%4!=0){
            //左边
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20,0,0,0);
            linearLayout.setLayoutParams(layoutParams);
        }else{
            //右边
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0,0);
            linearLayout.setLayoutParams(layoutParams);
        }

    }
}
