/*
 * Holds home list items for a grid row, initialised empty.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeGridItemBean implements Serializable {

    public List<HomeListItemBean> gridItemBeans = new ArrayList<>();
}
