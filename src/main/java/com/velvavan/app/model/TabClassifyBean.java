package com.velvavan.app.model;

/**
 * 分类标签列表 (data = [TAB])
 */
public class TabClassifyBean extends GenericsBaseBean<ClassifyBean> {
}
