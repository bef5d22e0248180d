/*
 * Envelope whose data is a list of inner LoveValuableItem entries, all strings: id, date, wechat,
 * title, number, thumbnail and author.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 情话模块
 */
public class LoveValuableBean extends BaseBean {

    public class LoveValuableItem implements Serializable {
        public String id;
        public String date;
        public String wechat;
        public String title;
        public String number;
        public String thumbnail;
        public String author;
    }
    public List<LoveValuableItem> data;

}
