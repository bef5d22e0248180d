/*
 * Home list entry for video or article items. read and watchTime are strings, while collect, like
 * and the status flags are ints; collect starts at 0.
 */
package com.velvavan.app.model;

import java.io.Serializable;

public class HomeListItemBean implements Serializable {
    public String id;
    public String author;//作者
    public String date;
    public String videoLink;
    public String typeId;
    public String type;//类型
    public String picUrl;//图片地址
    public String title;//标题
    public String read;
    public String watchTime;
    public int collectStatus;
    public int collect = 0;//收藏量
    public String imgUrl;
    public int likeStatus;
    public int like;
    public int showVip;
}
