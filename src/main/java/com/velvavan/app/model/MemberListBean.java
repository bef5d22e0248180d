/*
 * Self-typed list envelope for membership plans with price as a double and indate fields as ints.
 */
package com.velvavan.app.model;

/**
 * 会员信息接口
 */
public class MemberListBean extends GenericsBaseBean<MemberListBean> {

    public String content;
    public String id;
    public int indate;
    public int indateUnit;
    public double price;
    public String remark;
    public String title;
}
