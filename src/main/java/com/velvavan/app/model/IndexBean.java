/*
 * Index page envelope whose data is an inner VerbalTrickBean with banners, version, word info,
 * link info and a payment message. Its WordInfo and LinkInfo are distinct from HomePageBean's.
 */
package com.velvavan.app.model;

import java.util.List;

/**
 * 首页
 */
public class IndexBean extends BaseBean {
    public class VerbalTrickBean {
        public List<BannerPicBean> banners;
        public VersionBean version;
        public WordInfo wordInfo;
        public LinkInfo linkInfo;
        public String paySuccessMessage;

    }
    public class WordInfo {
        public List<BannerPicBean> banners;
        public List<VerbalTrickPageBean.VerbalTrickCategorys> categorys;
    }
    public class LinkInfo {
        public String linkWechat;
    }
  public   VerbalTrickBean data;
}
