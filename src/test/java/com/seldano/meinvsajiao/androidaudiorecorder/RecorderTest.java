/*
 * Robolectric tests of the audio recorder screen, reached from the PK tab's right button after a
 * sign-up. openRecorder installs a fake AudioRecord source before the screen launches. That source
 * fills three buffers with one loud 16-bit sample value, counts them down on the latch `buffers`,
 * sums their sizes in `bytes`, and then returns 0. It also keeps the app's AudioRecord in
 * `record`. The WAV test waits on that latch, saves, and checks the result intent, the recorder
 * settings and the WAV header against those counts. The other tests cover closing the screen and
 * the VisualizerHandler level mapping.
 */
package com.seldano.meinvsajiao.androidaudiorecorder;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.activity.SajiaoPKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.seldano.meinvsajiao.TestSupport.click;
import static com.seldano.meinvsajiao.TestSupport.grantPermissions;
import static com.seldano.meinvsajiao.TestSupport.launch;
import static com.seldano.meinvsajiao.TestSupport.signUp;
import static com.seldano.meinvsajiao.TestSupport.startMain;
import static com.seldano.meinvsajiao.TestSupport.started;
import static com.seldano.meinvsajiao.TestSupport.tab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice recorder, as the 撒娇PK publish button opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    /**
     * Counts down once for each buffer the fake source serves, so the test can wait until exactly
     * three buffers of audio have been handed over.
     */
    private final CountDownLatch buffers = new CountDownLatch(3);
    /**
     * Sum of every byte served, later matched against the WAV data-size field and the file length
     * minus the 44-byte header.
     */
    private final AtomicInteger bytes = new AtomicInteger();
    /**
     * The AudioRecord the app built, captured by the source provider so its audio source and
     * channel mask can be asserted after saving.
     */
    private AudioRecord record;

    private Activity openRecorder() throws Exception {
        // Installed before the recorder screen launches, so the AudioRecord created there reads
        // from this source.
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord audioRecord) {
                record = audioRecord;
                return new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                        // After three buffers, reads return 0 bytes, so the recorded data stops
                        // growing and stays equal to what `bytes` counted.
                        if (buffers.getCount() == 0) {
                            return 0;
                        }
                        // Writes each pair of bytes as one little-endian 16-bit sample: low byte 0
                        // and high byte 0x40 make 0x4000. The i + 1 bound stops before an odd last
                        // byte, which keeps its old value.
                        for (int i = offset; i + 1 < offset + size; i += 2) {
                            data[i] = 0;
                            data[i + 1] = 0x40; // a loud sample, 16384
                        }
                        // Adds the full requested size, matching the return value, even when an
                        // odd last byte was left unwritten.
                        bytes.addAndGet(size);
                        buffers.countDown();
                        return size;
                    }
                };
            }
        });
        grantPermissions();
        // Follows the user's path: pick the "ONE" tab, sign up, press the right button, then
        // launch the activity that press started.
        SajiaoPKActivity pk = tab(startMain(), "ONE");
        signUp("mic", "pw");
        click(pk.findViewById(R.id.right_btn));
        return launch(started(pk, AudioRecorderActivity.class));
    }

    @Test
    public void recordsAWavFileAndSaveReturnsTheTypedTitle() throws Exception {
        Activity recorder = openRecorder();
        assertEquals("sajiaopk", ((TextView) recorder.findViewById(R.id.recorder_title)).getText().toString());
        click(recorder.findViewById(R.id.recorder_record));
        // Waits up to 10 seconds for all three buffers, so the file has audio in it before save is
        // pressed.
        assertTrue(buffers.await(10, TimeUnit.SECONDS));
        ((EditText) recorder.findViewById(R.id.recorder_caption)).setText("听我撒娇");
        click(recorder.findViewById(R.id.recorder_save));

        assertEquals(RESULT_OK, shadowOf(recorder).getResultCode());
        assertEquals("听我撒娇", shadowOf(recorder).getResultIntent().getStringExtra("title"));
        // `record` was captured when the app created its AudioRecord, so these assertions check
        // the app's own choice of source and channel mask.
        assertEquals(MediaRecorder.AudioSource.MIC, record.getAudioSource());
        assertEquals(AudioFormat.CHANNEL_IN_STEREO, record.getChannelConfiguration());
        byte[] wav = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "recorded_pk_audio.wav").toPath());
        // The header fields are little-endian, as in every RIFF file, and sit at the offsets of
        // the standard 44-byte PCM layout.
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertArrayEquals("RIFF".getBytes(), java.util.Arrays.copyOfRange(wav, 0, 4));
        assertArrayEquals("WAVEfmt ".getBytes(), java.util.Arrays.copyOfRange(wav, 8, 16));
        // The RIFF size counts everything after the "RIFF" tag and this size field, which is why 8
        // is taken off the length.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals(1, header.getShort(20)); // PCM
        // Two channels, matching the stereo channel mask asserted above; 48000 is the sample rate,
        // and 16 is the bit depth at offset 34.
        assertEquals(2, header.getShort(22));
        assertEquals(48000, header.getInt(24));
        assertEquals(16, header.getShort(34));
        // The data-chunk size must equal every byte the fake source served, and that data must
        // fill the file after the 44-byte header.
        assertEquals(bytes.get(), header.getInt(40));
        assertEquals(bytes.get(), wav.length - 44);
    }

    @Test
    public void leavingReturnsCanceled() throws Exception {
        Activity recorder = openRecorder();
        click(recorder.findViewById(R.id.recorder_close));
        assertEquals(RESULT_CANCELED, shadowOf(recorder).getResultCode());
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void levelsAreMappedOntoFourSteps() {
        VisualizerHandler handler = new VisualizerHandler();
        // Each amplitude must give the level at the same index, in both output arrays; for
        // example, 65 gives 0.6. The zero delta demands the exact float.
        float[] amplitudes = {50f, 55f, 65f, 71f};
        float[] levels = {0f, 0.2f, 0.6f, 1.0f};
        for (int i = 0; i < amplitudes.length; i++) {
            float[] dbm = new float[1];
            float[] amps = new float[1];
            handler.onDataReceivedImpl(amplitudes[i], 1, dbm, amps);
            assertEquals(levels[i], dbm[0], 0f);
            assertEquals(levels[i], amps[0], 0f);
        }
    }
}
