package com.seldano.meinvsajiao.imp;

/**
 * Called by Player when playback ends.
 */
public interface OnCompeleteListener {
    void onCompelete();
}
