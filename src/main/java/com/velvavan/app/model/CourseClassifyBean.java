/*
 * Course category with an id, a name and its grid items.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.List;

public class CourseClassifyBean implements Serializable {
   public String id;
   public String name;
    public List<GridItemBean> curriculums;
}
