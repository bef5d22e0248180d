package com.velvavan.app.model;

/**
 * Envelope whose data is a single string.
 */
public class DataStringBean extends BaseBean {
    public String data;
}
