/*
 * Self-typed list envelope; data holds ExhibitionBean items with image, id and text.
 */
package com.velvavan.app.model;

/**
 * 开团种子
 */
public class ExhibitionBean extends GenericsBaseBean<ExhibitionBean> {
    public String imageUrl;
    public String id;
    public String imgUrl;
    public String content;
}
