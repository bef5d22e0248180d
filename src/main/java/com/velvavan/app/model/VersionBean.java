/*
 * A serializable version record: version code and name, download address and content text.
 */
package com.velvavan.app.model;

import java.io.Serializable;

/**
 * index/info version
 */
public class VersionBean implements Serializable {
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String content;
}
