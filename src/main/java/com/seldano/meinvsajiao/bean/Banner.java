/*
 * Data record for a banner entry, built on BmobObject: a title, an image file, a detail path
 * string and an isOk flag, each reached through a plain getter and setter.
 */
package com.seldano.meinvsajiao.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class Banner extends BmobObject {
    private String title;

    /**
     * Primitive, so it starts false; the accessors isOk() and setOk() drop the field's own prefix.
     */
    private boolean isOk;

    private BmobFile bannerImagePath;

    private String detailPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public BmobFile getBannerImagePath() {
        return bannerImagePath;
    }

    public void setBannerImagePath(BmobFile bannerImagePath) {
        this.bannerImagePath = bannerImagePath;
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
