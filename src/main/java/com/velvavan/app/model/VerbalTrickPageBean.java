/*
 * Response of "word". data holds banners and categories. Each category is a name with child
 * entries, and each child has an id, a name and a picture address. The nested serializable classes
 * mirror the tree data → categorys → childs.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 话术 (word)
 */
public class VerbalTrickPageBean extends BaseBean {

    public static class VerbalTrickData implements Serializable {
        public List<BannerPicBean> banners;
        public List<VerbalTrickCategorys> categorys;
    }

    public static class VerbalTrickCategorys implements Serializable {
        public String name;
        public List<CategoryChild> childs;
    }

    public static class CategoryChild implements Serializable {
        public String id;
        public String name;
        public String picUrl;
    }

    public VerbalTrickData data;
}
