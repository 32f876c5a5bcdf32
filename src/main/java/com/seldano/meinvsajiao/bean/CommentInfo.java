/*
 * Carries one voice reply between Bmob and the sound-detail screen: the replier, the answered
 * sound, a like count, the uploaded audio and a public isPlaying flag without accessors.
 */
package com.seldano.meinvsajiao.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * Bmob record for a voice reply to a sound. id holds the sound's objectId.
 */
public class CommentInfo extends BmobObject {
    private SajiaoUser user;

    /**
     * Not this record's own objectId; ChannelTest shows the detail screen lists only the replies
     * whose id equals the sound's objectId.
     */
    private String id;

    private int zanNumber;

    private BmobFile shengyingPath;

    public boolean isPlaying = false;

    public SajiaoUser getUser() {
        return user;
    }

    public void setUser(SajiaoUser user) {
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getZanNumber() {
        return zanNumber;
    }

    public void setZanNumber(int zanNumber) {
        this.zanNumber = zanNumber;
    }

    public BmobFile getShengyingPath() {
        return shengyingPath;
    }

    public void setShengyingPath(BmobFile shengyingPath) {
        this.shengyingPath = shengyingPath;
    }
}
