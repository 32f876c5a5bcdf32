/*
 * Carries one PK voice entry between Bmob and the screens: its owner, a title, a play counter, a
 * comment counter, the uploaded audio and a public isPlaying flag. Each of the other fields goes
 * through a plain getter and setter.
 */
package com.seldano.meinvsajiao.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * Bmob record for a PK voice entry. zanNumber is shown as its play count.
 */
public class SajiaoPkInfo extends BmobObject {
    private SajiaoUser user;

    private String title;

    private int zanNumber;

    /**
     * A stored number only; nothing here ties it to the SajiaoPKCommentInfo records whose id
     * points at this entry.
     */
    private int commentNumber;

    private BmobFile shengyingPath;

    public boolean isPlaying = false;

    public SajiaoUser getUser() {
        return user;
    }

    public void setUser(SajiaoUser user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getZanNumber() {
        return zanNumber;
    }

    public void setZanNumber(int zanNumber) {
        this.zanNumber = zanNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public BmobFile getShengyingPath() {
        return shengyingPath;
    }

    public void setShengyingPath(BmobFile shengyingPath) {
        this.shengyingPath = shengyingPath;
    }
}
