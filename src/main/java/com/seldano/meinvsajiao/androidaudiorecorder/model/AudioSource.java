/*
 * Maps each source choice to its MediaRecorder.AudioSource constant; the final return, MIC, is
 * reached only if the switch matches no case.
 */
package com.seldano.meinvsajiao.androidaudiorecorder.model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC, CAMCORDER;

    public int getSource(){
        switch (this){
            case MIC:
                return MediaRecorder.AudioSource.MIC;
            case CAMCORDER:
                return MediaRecorder.AudioSource.CAMCORDER;
        }
        return MediaRecorder.AudioSource.MIC;
    }
}
