package com.velvavan.app.model;

/**
 * HomeListItemBean under another name.
 */
public class VideoItemBean extends HomeListItemBean {
}
