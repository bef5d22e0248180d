/*
 * One row of a home list. ViewType holds its kind, and getItemType returns it so a
 * BaseQuickAdapter multi-type adapter can choose a layout. The row kind is set in the constructor,
 * bannerList starts empty, and the other payload fields stay null until assigned.
 */
package com.velvavan.app.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeItemBean implements MultiItemEntity {
    /**
     * Row-kind codes 1 through 7.
     */
    public static final int BANNER = 1;
    public static final int TITLE_ITEM = 2;
    public static final int LIST_ITEM = 3;
    public static final int GRID_LARGE_ITEM = 4;
    public static final int GRID_NORMAL_ITEM = 5;
    public static final int GRID_THREE_ITEM = 6;
    public static final int QUESTION_TIME_ITEM = 7;

    public List<BannerPicBean> bannerList = new ArrayList<>();
    public HomeTitleItemBean titleItemBean;
    public HomeListItemBean listItemBean;
    public HomeGridItemBean gridItemBean;
    public QuestionTimeBean questionTimeBean;
    public int ViewType;

    public HomeItemBean(int viewType) {
        ViewType = viewType;
    }


    @Override
    public int getItemType() {
        return ViewType;
    }
}
