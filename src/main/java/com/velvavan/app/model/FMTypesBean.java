/*
 * FM category with id, name and its items.
 */
package com.velvavan.app.model;

import java.io.Serializable;
import java.util.List;

public class FMTypesBean implements Serializable {
    public String id;
    public String name;
   public List<FMItemBean> fms;
}
