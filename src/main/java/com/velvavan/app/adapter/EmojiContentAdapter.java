package com.velvavan.app.adapter;

import com.velvavan.app.model.HeadPicBean;

import java.util.List;

/**
 * 表情包 grid: the WeChat-moments picture grid (a tap views the picture, a long press offers to save it).
 */
public class EmojiContentAdapter extends WxCircleContentAdapter {

    public EmojiContentAdapter(List<HeadPicBean> data, int screenWidth) {
        super(data, screenWidth);
    }
}
