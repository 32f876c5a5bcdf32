/*
 * A builder that keeps the recorder settings in fields. record() copies each setting into an
 * Intent extra and launches AudioRecorderActivity with startActivityForResult. Every setter
 * returns this, so calls chain from with(activity) to record(). The EXTRA_ keys are
 * package-private and shared with AudioRecorderActivity, which reads the values back under the
 * same names.
 */
package com.seldano.meinvsajiao.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;

import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioChannel;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioSampleRate;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioSource;

/**
 * Collects the recorder settings and starts {@link AudioRecorderActivity} for a result. The screen
 * writes a WAV file at the file path and returns RESULT_OK with the typed caption as extra "title".
 */
public class AndroidAudioRecorder {
    /**
     * AudioRecorderActivity.onCreate reads these keys back. If a key is renamed on one side only,
     * that value arrives there as its default or null.
     */
    static final String EXTRA_FILE_PATH = "filePath";
    static final String EXTRA_COLOR = "color";
    static final String EXTRA_SOURCE = "source";
    static final String EXTRA_CHANNEL = "channel";
    static final String EXTRA_SAMPLE_RATE = "sampleRate";
    static final String EXTRA_AUTO_START = "autoStart";
    static final String EXTRA_KEEP_DISPLAY_ON = "keepDisplayOn";
    static final String EXTRA_TITLE = "recorderTitle";

    private Activity activity;
    private String filePath;
    /**
     * Left at 0 unless set; the recorder screen also falls back to 0 for its background color.
     */
    private int color;
    /**
     * The result comes back to the calling activity's onActivityResult under this code, which is 0
     * unless set.
     */
    private int requestCode;
    /**
     * These defaults apply unless a setter overrides them. The enum values travel as Serializable
     * extras and are cast back on the other side.
     */
    private AudioSource source = AudioSource.MIC;
    private AudioChannel channel = AudioChannel.STEREO;
    private AudioSampleRate sampleRate = AudioSampleRate.HZ_44100;
    /**
     * When false, the user has to tap the record button to begin.
     */
    private boolean autoStart;
    private boolean keepDisplayOn;
    private String title;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        this.color = color;
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        this.source = source;
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        this.channel = channel;
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        this.keepDisplayOn = keepDisplayOn;
        return this;
    }

    public AndroidAudioRecorder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Each call starts a new recorder screen with the current field values, so the builder can be
     * reused after changing a setting.
     */
    public void record() {
        Intent intent = new Intent(activity, AudioRecorderActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_COLOR, color);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_CHANNEL, channel);
        intent.putExtra(EXTRA_SAMPLE_RATE, sampleRate);
        intent.putExtra(EXTRA_AUTO_START, autoStart);
        intent.putExtra(EXTRA_KEEP_DISPLAY_ON, keepDisplayOn);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
