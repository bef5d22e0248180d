/*
 * Banner entry with a picture, link, value and an int type defaulting to 0.
 */
package com.velvavan.app.model;

import java.io.Serializable;

public class BannerPicBean implements Serializable {
    public String picUrl;
    public int type = 0;
    public String url;
    public String value;

}
