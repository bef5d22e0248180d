/*
 * Common response envelope holding a numeric code and a message.
 */
package com.velvavan.app.model;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public int code;
    public String message;
}
