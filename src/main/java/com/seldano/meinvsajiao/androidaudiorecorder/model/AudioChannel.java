/*
 * Maps each channel choice to its AudioFormat input constant; the final return, stereo, is reached
 * only if the switch matches no case.
 */
package com.seldano.meinvsajiao.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO, MONO;

    public int getChannel(){
        switch (this){
            case STEREO:
                return AudioFormat.CHANNEL_IN_STEREO;
            case MONO:
                return AudioFormat.CHANNEL_IN_MONO;
        }
        return AudioFormat.CHANNEL_IN_STEREO;
    }
}
