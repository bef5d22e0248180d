/*
 * Serves both as the "word/list" response and as each group in it, because data holds items of
 * this same class. Each group has a title, a look flag and lines of content, and each line is
 * marked with a sex value.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 话术组 (word/list, data = [GROUP])
 */
public class VerbalTrickListPageBean extends GenericsBaseBean<VerbalTrickListPageBean> {

    public static class VerbalTrickContent implements Serializable {
        public String content;
        public int sex;//1 男 0 女
    }

    public String title;
    public int look;//1 可复制
    public List<VerbalTrickContent> contents;
}
