/*
 * Login envelope whose data is an inner LoginParamsBean. It holds the user's id, token, name,
 * portrait, mobile and vip time as strings, and the vip, binding and sex fields as ints.
 */
package com.velvavan.app.model;

public class LoginBean extends BaseBean {

    public class LoginParamsBean {
        public String id;
        public String token;
        public String name;
        public String portraitUrl;
        public int vip;
        public int isMobileBinding;
        public int isWeiXinBinding;
        public int isQqBinding;
        public int sex;
        public String mobile;
        public String vipTime;
    }


    public LoginParamsBean data;
}
