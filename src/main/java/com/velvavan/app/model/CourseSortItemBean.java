/*
 * Holds sort entries; SortItemBean is a non-static inner class, so each one needs an enclosing
 * CourseSortItemBean.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseSortItemBean implements Serializable {
    public List<SortItemBean> sortItemBeanList = new ArrayList<>();
  public  class SortItemBean implements Serializable{
        public String id;
        public int type;
    }
}
