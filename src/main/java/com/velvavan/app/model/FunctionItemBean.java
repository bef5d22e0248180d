/*
 * One row of a function page, with its kind set by the constructor. bannerList starts empty, while
 * functionBeans and TopBar_Title stay null until assigned.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunctionItemBean implements Serializable {

    /**
     * Row-kind codes 1 to 3 for ViewType.
     */
    public static final int BANNER = 1;
    public static final int TOPBAR = 2;
    public static final int GRIDVIEW_ITEM = 3;


    public List<BannerPicBean> bannerList = new ArrayList<>();
    public List<FunctionBean> functionBeans;
    public int ViewType;
    public String TopBar_Title;

    public FunctionItemBean(int viewType) {
        ViewType = viewType;
    }



}
