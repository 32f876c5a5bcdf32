package com.seldano.meinvsajiao.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_48000, HZ_44100, HZ_22050, HZ_16000, HZ_8000;

    public int getSampleRate(){
        // The rate in Hz is the number in the constant's name.
        return Integer.parseInt(name().replace("HZ_", ""));
    }
}
