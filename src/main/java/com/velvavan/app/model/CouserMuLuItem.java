/*
 * One catalog entry with name, video size, link and a playing flag.
 */
package com.velvavan.app.model;

import java.io.Serializable;

/**
 * 课程目录
 */
public class CouserMuLuItem implements Serializable {
    public String name;
    public String videoSize;
    public boolean isPlaying;
    public String videoLink;
}
