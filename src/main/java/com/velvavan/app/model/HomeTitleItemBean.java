package com.velvavan.app.model;

import java.io.Serializable;

/**
 * Title row shared by the home and course lists.
 */
public class HomeTitleItemBean implements Serializable {
    public String titleName;
    public String id;
}
