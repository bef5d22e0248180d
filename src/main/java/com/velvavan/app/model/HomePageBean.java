/*
 * Home page envelope whose data is an inner HomeBean. HomeBean gathers banners, version, word and
 * link info, several item lists and a payment message. WordInfo and LinkInfo are this class's own
 * inner types, separate from the same-named types in IndexBean.
 */
package com.velvavan.app.model;

import java.util.List;

/**
 * 主页
 */
public class HomePageBean extends BaseBean {
    public class WordInfo {
        public List<BannerPicBean> banners;
        public List<VerbalTrickPageBean.VerbalTrickCategorys> categorys;
    }
    public class LinkInfo {
        public String linkWechat;
    }
    /**
     * Every list field may be null when the response omits it, since none is initialised.
     */
    public class HomeBean {
        public List<BannerPicBean> banners;
        public VersionBean version;
        public WordInfo wordInfo;
        public LinkInfo linkInfo;
        public List<MyQuestionBean> youAskIAnswers;
        public List<HomeListItemBean> videos;
        public List<HomeListItemBean> cases;
        public List<VideoItemBean> excellences;
        public List<FMItemBean> homeVideos;
        public List<VideoItemBean> articleExcellences;
        public List<FMItemBean> excellenceFms;
        public List<FMTypesBean> types;
        public List<FMItemBean> recommendFms;
        public List<VerbalTrickItemBean.LoveType> loveTypes;
        public List<TrialsBean> trials;
        public String paySuccessMessage;
    }

  public   HomeBean data;
}
