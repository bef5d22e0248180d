/*
 * One audio item with ids, title, author and banner. Its counts and flags are ints: study number,
 * excellence, like status and vip display.
 */
package com.velvavan.app.model;

import java.io.Serializable;

public class FMItemBean implements Serializable {
    public String id;
    public String typeId;
    public String title;
    public String author;
    public int studyNum;
    public String bannerUrl;
    public int excellence;
    public String videoLink;
    public int likeStatus;
    public int showVip;
    public String picUrl;
}
