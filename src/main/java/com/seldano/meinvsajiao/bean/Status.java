/*
 * Holds one play flag, which stays false until setPlay(true) is called.
 */
package com.seldano.meinvsajiao.bean;

public class Status {
    private boolean isPlay;

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }
}
