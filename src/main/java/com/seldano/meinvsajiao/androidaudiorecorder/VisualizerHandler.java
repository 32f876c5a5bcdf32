/*
 * Maps each amplitude sample to one of four levels, written to slot 0 of both arrays; stop() ends
 * rendering through the base handler.
 */
package com.seldano.meinvsajiao.androidaudiorecorder;

import com.cleveroad.audiovisualization.DbmHandler;

public class VisualizerHandler extends DbmHandler<Float> {

    @Override
    protected void onDataReceivedImpl(Float amplitude, int layersCount, float[] dBmArray, float[] ampsArray) {
        // Map the amplitude onto a few fixed levels for the visualization
        Float raw = amplitude/100;
        if (raw<=0.5){
            raw = 0f;
        }else if(raw>0.5&&raw<=0.6){
            raw=0.2f;
        }else if (raw>0.6&&raw<=0.7){
            raw=0.6f;
        }else if(raw>0.7){
            raw=1.0f;
        }
        try {
        dBmArray[0] = raw;
        ampsArray[0] = raw;
    }catch (Exception e){

    }
    }

    public void stop() {
        try {
            calmDownAndStopRendering();
        }catch (Exception e){

        }
    }
}
