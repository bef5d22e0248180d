package com.velvavan.app.cst;

/**
 * App-wide constants: server addresses, paging, preference keys and the sign-in app ids.
 */
public class CST_APPINFO {

    /** Server root, ending in "/". Taken from the system property velvavan.base_url. */
    public static final String BASE_URL = System.getProperty("velvavan.base_url", "http://localhost:8080/");

    /** Pages of the love tools (api/confession/detailPage, api/confession/detailPage2). */
    public static final String LOVE_TOOLS_BASE_URL = BASE_URL;
    /** Article page; the article id is appended. */
    public static final String ARTICLE_URL = BASE_URL + "api/case/page?id=";
    /** Course detail page; the course id is appended. */
    public static final String COURSE_DETAIL_URL = BASE_URL + "api/curriculum/page?id=";
    /** Question detail page; the question id is appended. */
    public static final String QUESTION_DETAIL_URL = BASE_URL + "api/youaskianswer/page?id=";
    /** Trial page; the trial id (and "&token=") is appended. */
    public static final String TRIALS_URL = BASE_URL + "api/trial/page?id=";
    /** QR code picture shown in the share dialog. */
    public static final String QRCODE_URL = BASE_URL + "api/qrcode.png";
    /** WeChat OAuth code exchange, taken from the system property velvavan.wechat_oauth_url. */
    public static final String WECHAT_OAUTH_URL = System.getProperty("velvavan.wechat_oauth_url", BASE_URL + "sns/oauth2/access_token");

    /** Page size of the paged lists. */
    public static final int PAGE_SIZE = 10;
    /** Value of the bannelVersionNum parameter. */
    public static final String BANNELVERSIONNUM = "tang10";
    /** Date pattern of the packaging time. */
    public static final String PACKAGING_TIME = "yyyy-MM-dd HH:mm";

    /** WeChat open platform app id. */
    public static final String WX_APP_ID = "wx0000000000000000";
    /** QQ connect app id. */
    public static final String QQ_APP_ID = "100000000";

    // Preference keys
    public static final String TOKEN = "token";
    public static final String USER_NAME = "user_name";
    public static final String USER_HEAD_IMG = "user_head_img";
    /** int: 1 = member. */
    public static final String ISVIP = "is_vip";
    public static final String WECHAT = "wechat";
    public static final String HOMEDATA = "home_data";
    public static final String SEARCH_HISTORY = "search_history";
    public static final String PAY_SUCCESS_MSG = "pay_success_msg";
    public static final String SWITCH_SUSPEND = "switch_suspend";
    public static final String IS_GUIDE_FIRST = "is_guide_first";
    public static final String IS_SHOW_PERMISSION = "is_show_permission";
    public static final String IS_SKIP_APP_STORE = "is_skip_app_store";
}
