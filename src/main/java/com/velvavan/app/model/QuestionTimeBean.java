/*
 * Self-typed list envelope with id, title, remark and an int position.
 */
package com.velvavan.app.model;

/**
 * 时间列表
 */
public class QuestionTimeBean extends GenericsBaseBean<QuestionTimeBean> {
    public String id;
    public int position;
    public String remark;
    public String title;
}
