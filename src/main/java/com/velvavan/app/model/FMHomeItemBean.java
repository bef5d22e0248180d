/*
 * One row of an FM home list, with its kind fixed by the constructor. bannerList starts empty,
 * while fmItemBeans and fmTypesBean stay null until assigned.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FMHomeItemBean implements Serializable {
    /**
     * Row-kind codes 1 to 3 for ViewType.
     */
    public static final int BANNER = 1;
    public static final int VOICE_LIST_ITEM = 2;
    public static final int GRIDVIEW_ITEM = 3;

    public List<BannerPicBean> bannerList = new ArrayList<>();
    public List<FMItemBean> fmItemBeans;
    public int ViewType;
    public FMTypesBean fmTypesBean;
    public FMHomeItemBean(int viewType) {
        ViewType = viewType;
    }
}
