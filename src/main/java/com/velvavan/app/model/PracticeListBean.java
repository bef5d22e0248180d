/*
 * Envelope with a string count and a list of practice items.
 */
package com.velvavan.app.model;

import java.util.List;

public class PracticeListBean extends  BaseBean{
   public String count;
   public List<PracticeListItemBean> data;
}
