/*
 * Course record that is also its own list envelope: through GenericsBaseBean, data is a List of
 * CousersListBean. Prices, counts and the excellence flag are strings here.
 */
package com.velvavan.app.model;

/**
 * 课程列表
 */
public class CousersListBean extends GenericsBaseBean<CousersListBean> {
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
}
