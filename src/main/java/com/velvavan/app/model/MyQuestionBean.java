/*
 * Question and answer record that is also its own list envelope. likeCount and membersCanWatch are
 * ints, while readCount is a string. likeStatus starts at 0.
 */
package com.velvavan.app.model;

/**
 * 回答列表
 */
public class MyQuestionBean extends GenericsBaseBean<MyQuestionBean> {

    public String createTime;//创建时间
    public String nickName;//昵称
    public String timeName;//时节名称
    public String typeId;
    public String time;
    public String id;
    public String typeName;
    public String answer;//回答内容
    public int membersCanWatch;//会员可见
    public String membersCanWatchName;
    public String problem;//问题
    public String readCount;
   public int likeCount;
    public int likeStatus = 0;//0是没点赞， 1是点赞过的
}
