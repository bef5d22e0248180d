package com.velvavan.app.model;

/**
 * One row of VerbalTrickListAdapter: 1 search, 2 group, 4 empty, 5 type row.
 */
public class VerbalTrickListItemBean {
    public int ViewType;
    public String keyWord;
    public VerbalTrickListPageBean verbalTrickListPageBean;
}
