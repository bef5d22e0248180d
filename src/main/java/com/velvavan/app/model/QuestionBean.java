/*
 * Envelope whose data is a single MyQuestionBean.
 */
package com.velvavan.app.model;

/**
 * 回答列表
 */
public class QuestionBean extends BaseBean {
  public MyQuestionBean data;
}
