/*
 * Envelope whose data is a list of home list items.
 */
package com.velvavan.app.model;

import java.util.List;

public class PerferEverydayBean extends BaseBean {

    public List<HomeListItemBean> data;
}
