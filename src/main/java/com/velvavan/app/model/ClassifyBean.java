/*
 * Category entry with id, title, remark and value strings.
 */
package com.velvavan.app.model;

import java.io.Serializable;

/**
 * 分类列表
 */
public class ClassifyBean implements Serializable {
   public String id;
   public String title;
   public String remark;
   public String value;
}
