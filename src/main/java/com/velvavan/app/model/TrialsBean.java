/*
 * A serializable fun-test entry: id, title, banner picture address, number and showVip flag.
 */
package com.velvavan.app.model;

import java.io.Serializable;

/**
 * 趣味测试
 */
public class TrialsBean implements Serializable {
    public String id;
    public String title;
    public String bannerUrl;
    public int number;
    public int showVip;
}
