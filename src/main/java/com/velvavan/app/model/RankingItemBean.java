/*
 * Ranking entry with name, string sort, int searchHot and subName.
 */
package com.velvavan.app.model;

import java.io.Serializable;

public class RankingItemBean implements Serializable {
    public String name;
    public String sort;
    public int searchHot;
    public String subName;
}
