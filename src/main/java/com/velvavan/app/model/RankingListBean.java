/*
 * Envelope whose data is a list of ranking entries.
 */
package com.velvavan.app.model;

import java.util.List;

/**
 * 热门排名
 */
public class RankingListBean extends BaseBean {
  public List<RankingItemBean> data;
}
