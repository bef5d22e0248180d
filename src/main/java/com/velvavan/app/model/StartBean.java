/*
 * An empty model class that declares no fields.
 */
package com.velvavan.app.model;

public class StartBean {
}
