/*
 * Data record built on BmobObject holding a title, a category, a play count, an isOk flag and two
 * files, imagePath and shengyingPath, plus a public isPlaying flag.
 */
package com.seldano.meinvsajiao.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class Shengying  extends BmobObject {
    private String title;

    private int playNumber;

    private String category;

    private boolean isOk;

    private BmobFile imagePath;

    private BmobFile shengyingPath;

    /**
     * Public field read and written directly with no accessor, and the only field here outside the
     * getter and setter pairs; each new instance starts with it false.
     */
    public boolean isPlaying = false;

    public int getPlayNumber() {
        return playNumber;
    }

    public void setPlayNumber(int playNumber) {
        this.playNumber = playNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BmobFile getShengyingPath() {
        return shengyingPath;
    }

    public void setShengyingPath(BmobFile shengyingPath) {
        this.shengyingPath = shengyingPath;
    }

    public BmobFile getImagePath() {
        return imagePath;
    }

    public void setImagePath(BmobFile imagePath) {
        this.imagePath = imagePath;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

}
