/*
 * Course grid cell; excellence is an int here, while prices and counts are strings.
 */
package com.velvavan.app.model;

import java.io.Serializable;

public class GridItemBean implements Serializable {
    public String bannerUrl;
    public String discountPrice;//折扣
    public int excellence;//精品
    public String oldPrice;//原价
    public String studyNum;//学习人数
    public String id;
    public String typeid;
    public String title;
}
