/*
 * Only the fields that match a row's ViewType are filled, and the rest stay null. The row can
 * carry banners, a category, a question, a title, FM items, a single video, a video list or love
 * types. LoveType is a serializable entry of id, name and picture address.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the home / phrase lists; ViewType picks the row layout.
 */
public class VerbalTrickItemBean {

    public static class LoveType implements Serializable {
        public String id;
        public String name;
        public String picUrl;
    }

    public int ViewType;
    public List<BannerPicBean> bannerList;
    public VerbalTrickPageBean.VerbalTrickCategorys verbalTrickCategorys;
    public QuestionTimeBean questionTimeBean;
    public HomeTitleItemBean titleItemBean;
    public List<FMItemBean> fmItemBeans;
    public VideoItemBean videoItemBean;
    public List<VideoItemBean> excellences;
    public List<LoveType> loveTypes;
}
