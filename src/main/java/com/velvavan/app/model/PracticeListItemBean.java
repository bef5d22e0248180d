/*
 * Practice item where read and like are ints and pageview is a string. collect starts at 0.
 */
package com.velvavan.app.model;

import java.io.Serializable;

/**
 * 修为实践列表
 */
public class PracticeListItemBean implements Serializable {
    public String type;
    public String id;
    public int read;
    public String pageview;
    public String title;
    public String date;
    public String picUrl;//图片地址
    public int like;
    public int collectStatus;
    public int collect = 0;//收藏量
    public int showVip;
    public int likeStatus;
}
