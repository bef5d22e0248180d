/*
 * Envelope whose data is a list of FM items.
 */
package com.velvavan.app.model;

import java.util.List;

public class FMListBean extends BaseBean {
  public List<FMItemBean> data;
}
