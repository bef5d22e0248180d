package com.velvavan.app.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.HeadPicBean;

import java.util.List;

/**
 * 表情包 grid: the WeChat-moments picture grid, where a long press also offers to save the picture.
 */
public class EmojiContentAdapter extends WxCircleContentAdapter {

    public EmojiContentAdapter(List<HeadPicBean> data, int screenWidth) {
        super(data, screenWidth);
    }

    @Override
    protected void convert(BaseViewHolder helper, HeadPicBean item) {
        super.convert(helper, item);
        helper.addOnLongClickListener(R.id.lt_avatar);
    }
}
