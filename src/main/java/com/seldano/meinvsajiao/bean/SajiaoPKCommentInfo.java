package com.seldano.meinvsajiao.bean;

import cn.bmob.v3.BmobObject;

/**
 * Bmob record for a text comment on a PK entry. id holds the entry's objectId.
 */
public class SajiaoPKCommentInfo extends BmobObject {
    private String title;

    private SajiaoUser user;

    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
}
