// Stand-in for the MP3Recorder library (com.czt.mp3recorder): records the microphone into the
// file through android.media.MediaRecorder (an AAC stream; MediaRecorder has no mp3 encoder).
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private final File mFile;
    private MediaRecorder mRecorder;

    public MP3Recorder(File file) {
        mFile = file;
    }

    public void start() throws IOException {
        if (mRecorder != null) {
            return;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (RuntimeException e) {
            recorder.release();
            throw new IOException("can not start recording", e);
        } catch (IOException e) {
            recorder.release();
            throw e;
        }
        mRecorder = recorder;
    }

    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio was taken: the file stays as it is
        }
        mRecorder.release();
        mRecorder = null;
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /** The loudest level since the last call, 0..32767. */
    public int getRealVolume() {
        return mRecorder != null ? mRecorder.getMaxAmplitude() : 0;
    }
}
