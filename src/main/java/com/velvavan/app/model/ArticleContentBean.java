/*
 * Response envelope adding a picture, date, id, collect count and comment list.
 */
package com.velvavan.app.model;

import java.util.List;

public class ArticleContentBean extends BaseBean {
    public String picUrl;
    public String date;
    public String id;
    public int collect;
    public List<CouserCommentItem> comments;
}
