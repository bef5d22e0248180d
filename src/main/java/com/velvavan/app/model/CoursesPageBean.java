/*
 * Course page envelope whose data is an inner CoursesBean grouping banners, course categories and
 * videos.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.List;

public class CoursesPageBean extends BaseBean {
    public class CoursesBean implements Serializable {
        public List<BannerPicBean> banners;
        public List<CourseClassifyBean> curriculumTypes;
        public List<VideoItemBean> videos;
    }

    public CoursesBean data;
}
