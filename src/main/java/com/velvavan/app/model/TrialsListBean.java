/*
 * A GenericsBaseBean response typed with TrialsBean items; it adds no members of its own.
 */
package com.velvavan.app.model;

public class TrialsListBean extends GenericsBaseBean<TrialsBean> {
}
