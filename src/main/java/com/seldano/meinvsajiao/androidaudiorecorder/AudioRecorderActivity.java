/*
 * onCreate reads the settings from the Intent, derives the channel count and byte rate, wires the
 * record, save and close buttons, and may start recording at once. startRecording opens the
 * AudioRecord and the file on the main thread. A worker thread then copies PCM chunks into the
 * file and posts progress (whole seconds and a 0..100 peak) back through mainHandler.
 * stopRecording clears the volatile flag, joins the worker and resets the UI. The worker's finally
 * block rewrites the header with the final size, so the file is a complete WAV only after
 * stopRecording returns.
 */
package com.seldano.meinvsajiao.androidaudiorecorder;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioChannel;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioSampleRate;
import com.seldano.meinvsajiao.androidaudiorecorder.model.AudioSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records 16-bit PCM with AudioRecord on a background thread into a WAV file at the given path,
 * showing the level on the cleveroad visualization. Save returns RESULT_OK with extra "title" (the
 * typed caption); close / back returns RESULT_CANCELED. Any running recording is stopped and its
 * WAV header finished first.
 */
public class AudioRecorderActivity extends AppCompatActivity {
    private static final String TAG = "AudioRecorderActivity";

    private String filePath;
    private AudioSource source;
    private AudioChannel channel;
    private AudioSampleRate sampleRate;
    /**
     * 1 or 2, used for both the byte rate and the WAV header.
     */
    private int channels;
    // Bytes of 16-bit PCM per second of audio.
    private int byteRate;

    private GLAudioVisualizationView visualizerView;
    private VisualizerHandler visualizerHandler;
    private TextView statusView;
    private EditText captionView;
    private Button recordButton;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // Written on the main thread, read by the recording thread to know when to stop.
    private volatile boolean isRecording = false;
    private Thread recordingThread;
    /**
     * Becomes true once any recording thread has been stopped; save checks it.
     */
    private boolean hasRecording = false;
    /**
     * Updated by main-thread posts during recording and by the worker's finally block.
     * stopRecording reads it after join, when it holds the final size.
     */
    private long recordedBytes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        filePath = intent.getStringExtra(AndroidAudioRecorder.EXTRA_FILE_PATH);
        source = (AudioSource) intent.getSerializableExtra(AndroidAudioRecorder.EXTRA_SOURCE);
        channel = (AudioChannel) intent.getSerializableExtra(AndroidAudioRecorder.EXTRA_CHANNEL);
        sampleRate = (AudioSampleRate) intent.getSerializableExtra(AndroidAudioRecorder.EXTRA_SAMPLE_RATE);
        // Only CHANNEL_IN_STEREO counts as two channels; any other mask is treated as mono.
        channels = channel.getChannel() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        // For example, 44100 Hz stereo gives 44100 × 2 × 2 = 176400 bytes per second.
        byteRate = sampleRate.getSampleRate() * channels * 2;
        String title = intent.getStringExtra(AndroidAudioRecorder.EXTRA_TITLE);

        setContentView(R.layout.activity_audio_recorder);
        if (intent.getBooleanExtra(AndroidAudioRecorder.EXTRA_KEEP_DISPLAY_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // With no color extra the background is 0, which is fully transparent.
        findViewById(R.id.recorder_root).setBackgroundColor(intent.getIntExtra(AndroidAudioRecorder.EXTRA_COLOR, 0));
        TextView titleView = (TextView) findViewById(R.id.recorder_title);
        titleView.setText(title);
        setTitle(title);
        statusView = (TextView) findViewById(R.id.recorder_status);
        captionView = (EditText) findViewById(R.id.recorder_caption);
        recordButton = (Button) findViewById(R.id.recorder_record);

        visualizerView = (GLAudioVisualizationView) findViewById(R.id.recorder_visualizer);
        visualizerHandler = new VisualizerHandler();
        // Binds the handler that receives the levels to the GL view that draws them.
        visualizerView.linkTo(visualizerHandler);

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one button toggles between starting and stopping.
                if (isRecording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        findViewById(R.id.recorder_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.recorder_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        if (intent.getBooleanExtra(AndroidAudioRecorder.EXTRA_AUTO_START, false)) {
            startRecording();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView needs its onResume/onPause calls to run its GL thread.
        visualizerView.onResume();
    }

    @Override
    protected void onPause() {
        visualizerView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops and finishes the file even when the screen closes without save or cancel.
        stopRecording();
        // stop() leaves a calm-down timer that only the GL renderer cancels once it has drawn the
        // waves flat; a new data call cancels it, so no timer thread outlives the screen.
        visualizerHandler.onDataReceived(0f);
        visualizerView.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        stopRecording();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void save() {
        stopRecording();
        // Saving before any recording has been made only shows the toast and keeps the screen
        // open.
        if (!hasRecording) {
            Toast.makeText(this, R.string.recorder_error_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        // The caption may be empty; it is returned exactly as typed.
        data.putExtra("title", captionView.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    private void startRecording() {
        // Prevents a second AudioRecord and thread while one is running.
        if (isRecording) return;
        final int rate = sampleRate.getSampleRate();
        final int channelConfig = channel.getChannel();
        // getMinBufferSize returns a negative error code for unsupported settings, which the check
        // below catches.
        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            // 100 ms of audio when the device gives no minimum.
            bufferSize = byteRate / 10;
        }
        final AudioRecord audioRecord;
        RandomAccessFile opened = null;
        try {
            // The AudioRecord's internal buffer is twice the read chunk, which leaves room while
            // the worker is writing.
            audioRecord = new AudioRecord(source.getSource(), rate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        } catch (Exception e) {
            Log.e(TAG, "AudioRecord failed", e);
            Toast.makeText(this, R.string.recorder_error_start, Toast.LENGTH_SHORT).show();
            return;
        }
        // A constructor that does not throw can still leave the recorder unusable, so its state is
        // checked before the file is touched.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            Toast.makeText(this, R.string.recorder_error_start, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            File f = new File(filePath);
            // Creates any missing parent folders so that opening the file does not fail.
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            opened = new RandomAccessFile(f, "rw");
            // Truncates the file so a new recording leaves no tail bytes from an older, longer
            // one.
            opened.setLength(0);
            // This placeholder header has size 0; the finally block overwrites it once the data
            // length is known.
            opened.write(wavHeader(rate, channels, 0));
            audioRecord.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "cannot start recording to " + filePath, e);
            // On failure the recorder and file are both released, and no thread or flag has been
            // set yet.
            audioRecord.release();
            try {
                if (opened != null) opened.close();
            } catch (IOException ignored) {
            }
            Toast.makeText(this, R.string.recorder_error_start, Toast.LENGTH_SHORT).show();
            return;
        }
        final RandomAccessFile file = opened;
        final byte[] buffer = new byte[bufferSize];
        recordedBytes = 0;
        isRecording = true;
        recordButton.setText(R.string.recorder_stop);
        statusView.setText(getString(R.string.recorder_status_recording, 0));
        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long dataSize = 0;
                try {
                    // The loop polls the volatile flag, so a stop takes effect once the current
                    // read returns.
                    while (isRecording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        // A zero-byte read is retried, while a negative error code ends the loop
                        // and goes to the finally block.
                        if (read <= 0) {
                            if (read < 0) break;
                            continue;
                        }
                        file.write(buffer, 0, read);
                        dataSize += read;
                        // Peak of the buffer on a 0..100 scale, as VisualizerHandler expects.
                        int peak = 0;
                        for (int i = 0; i + 1 < read; i += 2) {
                            // Samples are little-endian: the low byte is masked and the high byte
                            // keeps its sign. For example, bytes 0x00 then 0x80 give -32768, whose
                            // absolute value as an int is 32768.
                            int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
                            if (sample > peak) peak = sample;
                        }
                        // The cap matters at the extreme: 32768 × 100 / 32767 is just over 100.
                        final float level = Math.min(100f, peak * 100f / 32767f);
                        // Whole seconds by integer division; for example, 352800 bytes at 176400
                        // bytes per second is 2.
                        final long seconds = dataSize / byteRate;
                        final long bytes = dataSize;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posts that arrive after stopping are dropped, so they cannot
                                // overwrite the stopped status or feed the visualizer again.
                                if (!isRecording) return;
                                recordedBytes = bytes;
                                statusView.setText(getString(R.string.recorder_status_recording, (int) seconds));
                                visualizerHandler.onDataReceived(level);
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.e(TAG, "writing " + filePath + " failed", e);
                } finally {
                    try {
                        // stop can throw; it is caught so that release and the header rewrite
                        // still run.
                        audioRecord.stop();
                    } catch (Exception e) {
                        Log.e(TAG, "AudioRecord.stop failed", e);
                    }
                    audioRecord.release();
                    try {
                        // Fix the RIFF and data chunk sizes now that the length is known.
                        file.seek(0);
                        file.write(wavHeader(rate, channels, dataSize));
                        file.close();
                    } catch (IOException e) {
                        Log.e(TAG, "finishing " + filePath + " failed", e);
                    }
                    // Written on the worker thread; the join in stopRecording makes it visible to
                    // the main thread.
                    recordedBytes = dataSize;
                }
            }
        }, "AudioRecorder");
        recordingThread.start();
    }

    private void stopRecording() {
        // A null thread means nothing is running, so repeated calls such as cancel followed by
        // onDestroy do nothing the second time.
        if (recordingThread == null) return;
        isRecording = false;
        try {
            // Waiting here ensures the finally block has finished the header and set recordedBytes
            // before the UI reports the length.
            recordingThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared when it threw.
            Thread.currentThread().interrupt();
        }
        recordingThread = null;
        hasRecording = true;
        visualizerHandler.stop();
        recordButton.setText(R.string.recorder_record);
        // Shows the recorded length in whole seconds, using the same integer division as during
        // recording.
        statusView.setText(getString(R.string.recorder_status_stopped,
                (int) (recordedBytes / byteRate)));
    }

    /** A 44-byte RIFF/WAVE header for 16-bit PCM with dataSize bytes of samples. */
    private static byte[] wavHeader(int rate, int channels, long dataSize) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 44 − 8 = 36 plus the sample data.
        b.put("RIFF".getBytes()).putInt((int) (36 + dataSize)).put("WAVE".getBytes());
        // The fmt chunk is 16 bytes long, and format 1 means uncompressed PCM.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        // Byte rate and block align for 16-bit samples; for example, 44100 Hz stereo gives 176400
        // and 4.
        b.putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        // The data length is narrowed to int here, as the 4-byte WAV field requires.
        b.put("data".getBytes()).putInt((int) dataSize);
        return b.array();
    }
}
