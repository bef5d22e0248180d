/*
 * Function entry holding a title and a long id.
 */
package com.velvavan.app.model;

import java.io.Serializable;

public class FunctionBean implements Serializable {
  public String title;
  public long id;
}
