package com.velvavan.app.model;

/**
 * HomeListItemBean under another name (D8).
 */
public class VideoItemBean extends HomeListItemBean {
}
