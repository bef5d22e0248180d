/*
 * Self-typed list envelope with id, answer and problem strings.
 */
package com.velvavan.app.model;

/**
 * 回答列表
 */
public class MyQuestionListBean extends GenericsBaseBean<MyQuestionListBean> {
    public String id;
    public String answer;//回答内容
    public String problem;//问题
}
