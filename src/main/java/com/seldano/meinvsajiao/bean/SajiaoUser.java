package com.seldano.meinvsajiao.bean;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;

/**
 * Bmob user of the app: a nickname, an avatar file and where the account was made ("zhuce" for the
 * register screen).
 */
public class SajiaoUser extends BmobUser {
    private String nickName;

    private BmobFile avatarPath;

    private String userFrom;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public BmobFile getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(BmobFile avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }
}
