/*
 * Data record built on BmobObject holding a title, two int counters, an isOk flag, a thumbnail
 * image file and a detail path string, each with a plain getter and setter.
 */
package com.seldano.meinvsajiao.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class News extends BmobObject {
    private String title;

    /**
     * Both int counters, zanNumber and yueduNumber, start at 0 on a new instance and can never be
     * null.
     */
    private int zanNumber;

    private int yueduNumber;

    /**
     * Starts false; it is read through isOk() and written through setOk().
     */
    private boolean isOk;

    private BmobFile thumbImagePath;

    private String detailPath;

    public BmobFile getThumbImagePath() {
        return thumbImagePath;
    }

    public void setThumbImagePath(BmobFile thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }

    public int getZanNumber() {
        return zanNumber;
    }

    public void setZanNumber(int zanNumber) {
        this.zanNumber = zanNumber;
    }

    public int getYueduNumber() {
        return yueduNumber;
    }

    public void setYueduNumber(int yueduNumber) {
        this.yueduNumber = yueduNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getDetailPath() {
        return detailPath;
    }

    public void setDetailPath(String detailPath) {
        this.detailPath = detailPath;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

}
