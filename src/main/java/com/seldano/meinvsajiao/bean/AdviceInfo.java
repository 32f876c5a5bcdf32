package com.seldano.meinvsajiao.bean;

import cn.bmob.v3.BmobObject;

/**
 * Bmob record for a piece of advice sent from the advice screen.
 */
public class AdviceInfo extends BmobObject {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
