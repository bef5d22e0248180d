/*
 * One row of a course page; its kind is an int in ViewType, and each kind fills its own field.
 * bannerList starts empty, while the other payload fields start null until set.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseItemBean implements Serializable {
    /**
     * Row-kind codes 1 through 8, each distinct, for comparing with ViewType.
     */
    public static final int BANNER = 1;
    public static final int SORT_ITEM = 2;
    public static final int TITLE_ITEM = 3;
    public static final int LIST_ITEM = 4;
    public static final int GRID_NORMAL_ITEM = 5;
    public static final int HORIZONTAL_ITEM = 6;
    public static final int VIDEO_LIST_ITEM = 7;
    public static final int TITLE_HINT=8;

    public List<BannerPicBean> bannerList = new ArrayList<>();
    public CourseSortItemBean courseSortItemBean;
    public HomeTitleItemBean courseTitleItemBean;
    public CourseGridItemBean courseGridItemBean;

    public int ViewType;
    public VideoItemBean videoItemBean;
}
