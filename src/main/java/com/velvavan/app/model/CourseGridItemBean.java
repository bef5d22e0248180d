/*
 * Holds a list of course grid items, initialised empty rather than null.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseGridItemBean implements Serializable {
    public List<GridItemBean> gridItemBeans = new ArrayList<>();
}
