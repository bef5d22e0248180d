/*
 * One comment with author name, picture, text, date and an int vip flag.
 */
package com.velvavan.app.model;

import java.io.Serializable;

/**
 * 评论内容
 */
public class CouserCommentItem implements Serializable {
    public String userName;
    public String content;
    public String userPic;
    public String date;
    public int isVip;
}
