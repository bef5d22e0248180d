/*
 * Envelope for one course's details: data is a non-static inner CousersDeatilBean holding prices,
 * counts and flags as strings, plus buyStatus as an int.
 */
package com.velvavan.app.model;

import java.util.List;

/**
 * 课程详情
 */
public class CousersDeatilListBean extends BaseBean {
    /**
     * Besides the descriptive strings, it carries the course's comments and catalog entries as
     * lists.
     */
    public class CousersDeatilBean {
        public String author;//作者
        public String bannerUrl;
        public String content;
        public String discountPrice;//折扣
        public String excellence;//精品
        public String hierophant;//大咖
        public String oldPrice;//原价
        public String studyNum;//学习人数
        public String id;
        public String title;
        public String typeId;
        public int buyStatus;
        public List<CouserCommentItem> comments;//课程评价
        public List<CouserMuLuItem> catalogs;//目录信息
    }

  public   CousersDeatilBean data;
}
