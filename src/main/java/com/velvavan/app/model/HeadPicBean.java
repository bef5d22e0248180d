/*
 * Self-typed list envelope; data holds HeadPicBean items with image, id and text.
 */
package com.velvavan.app.model;

/**
 * 开团种子
 */
public class HeadPicBean extends GenericsBaseBean<HeadPicBean> {
    public String imageUrl;
    public String id;
    public String imgUrl;
    public String content;
}
