/*
 * Standalone envelope with code, message and a plain string payload.
 */
package com.velvavan.app.model;

import java.io.Serializable;

public class BaseStringDataBean implements Serializable {
   public int code;
   public String message;
   public String data;
}
