/*
 * Generic envelope with code, message and a list of T as data.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.List;

public class GenericsBaseBean<T> implements Serializable {
  public List<T> data;
  public int code;
  public String message;
}
