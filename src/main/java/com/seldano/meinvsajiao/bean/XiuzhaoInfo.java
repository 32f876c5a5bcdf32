/*
 * Data record built on BmobObject that holds a title, commentNumber and zanNumber counters, an
 * isOk flag, six separate image file slots, a list of photo strings and a SajiaoUser reference.
 * Every field is read and written through plain getters and setters, and the class adds no logic
 * of its own.
 */
package com.seldano.meinvsajiao.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

import java.util.ArrayList;

public class XiuzhaoInfo extends BmobObject {
    private String title;

    /**
     * Unlike the isOk flags in Banner, News and Shengying, this one starts true, so a new instance
     * reads true until setOk(false) is called.
     */
    private boolean isOk = true;

    private int commentNumber;

    private int zanNumber;  //点赞人数

    /**
     * Six fixed image slots, each null until set; nothing in this class ties them to the photos
     * list.
     */
    private BmobFile imagePathOne;

    private BmobFile imagePathTwo;

    private BmobFile imagePathThree;

    private BmobFile imagePathFour;

    private BmobFile imagePathFive;

    private BmobFile imagePathSix;

    private ArrayList<String> photos;

    private SajiaoUser user;

    /**
     * Returns the stored list itself, so changes made through the result alter this record.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean Ok) {
        isOk = Ok;
    }


    /**
     * Stores the given list reference as is, with no copy, and accepts null.
     */
    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public BmobFile getImagePathOne() {
        return imagePathOne;
    }

    public void setImagePathOne(BmobFile imagePathOne) {
        this.imagePathOne = imagePathOne;
    }

    public BmobFile getImagePathTwo() {
        return imagePathTwo;
    }

    public void setImagePathTwo(BmobFile imagePathTwo) {
        this.imagePathTwo = imagePathTwo;
    }

    public BmobFile getImagePathThree() {
        return imagePathThree;
    }

    public void setImagePathThree(BmobFile imagePathThree) {
        this.imagePathThree = imagePathThree;
    }

    public BmobFile getImagePathFour() {
        return imagePathFour;
    }

    public void setImagePathFour(BmobFile imagePathFour) {
        this.imagePathFour = imagePathFour;
    }

    public BmobFile getImagePathFive() {
        return imagePathFive;
    }

    public void setImagePathFive(BmobFile imagePathFive) {
        this.imagePathFive = imagePathFive;
    }

    public BmobFile getImagePathSix() {
        return imagePathSix;
    }

    public void setImagePathSix(BmobFile imagePathSix) {
        this.imagePathSix = imagePathSix;
    }

    public SajiaoUser getUser() {
        return user;
    }

    public void setUser(SajiaoUser user) {
        this.user = user;
    }

    public int getZanNumber() {
        return zanNumber;
    }

    public void setZanNumber(int zanNumber) {
        this.zanNumber = zanNumber;
    }

}
