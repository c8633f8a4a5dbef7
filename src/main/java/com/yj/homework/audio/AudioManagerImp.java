/*
 * Records microphone audio with MediaRecorder into a new, uniquely named file under a given
 * directory, as AMR wideband or AAC ADTS depending on the type string. prepareAudio first checks
 * that the mic can be used, then builds, prepares and starts a recorder and stamps the start time.
 * getVoiceLevel, getPassTime, release and cancel all act on that recorder and time. isPrepared
 * marks a recording that fully started, so only such a recording yields a non-zero length from
 * release.
 */
package com.yj.homework.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioManagerImp extends AudioManager{

    private static final String TAG = AudioManager.class.getSimpleName();
    /**
     * Used only by the pre-M microphone probe, which also passes it as the buffer size in bytes.
     */
    private static final int SAMPLE_RATE = 44100;
    private String mPrefix = "";
    /**
     * Also serves as the file extension; any value other than "amr" or "aac" makes prepareAudio
     * throw.
     */
    private String mRecType = "amr";

    private String mCurrentFilePath;
    private MediaRecorder mMediaRecorder;
    private String mDir;
    private boolean isPrepared;
    private long timeBegin;
    private Context mContext;

    @Override
    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    @Override
    public void setAudioType(String type) {
        mRecType = type;
    }

    AudioManagerImp(String dir, Context context) {
        mDir = dir;
        mContext = context;
    }

    /**
     * From Android M on, only the RECORD_AUDIO runtime permission is checked; when it is missing,
     * the permission request is shown and the call fails at once, so the user must grant it and
     * retry. Earlier versions have no runtime check, so the mic is probed by briefly starting a
     * throwaway AudioRecord.
     */
    private void validateMicAvailability() throws AudioManager.MicUnaccessibleException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int msg = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
            if (msg != PackageManager.PERMISSION_GRANTED) {
                // mContext must be an Activity here, or the cast throws ClassCastException; 111 is
                // the request code the Activity receives in its permission result.
                ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.RECORD_AUDIO}, 111);
                throw new AudioManager.MicUnaccessibleException("Mic didn't successfully initialized");
            }
        } else {
            AudioRecord ar = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, SAMPLE_RATE);
            try {
                // A freshly built AudioRecord that is not in the initialized state failed to
                // initialise.
                if (ar.getState() != AudioRecord.STATE_INITIALIZED) {//判断是否初始化成功
                    throw new AudioManager.MicUnaccessibleException("Mic didn't successfully initialized");
                }

                ar.startRecording();//测试是否可以正常录音
                if (ar.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {//判断是否可以录音
                    ar.stop();
                    throw new AudioManager.MicUnaccessibleException("Mic is in use and can't be accessed");
                }

                ar.stop();
            } finally {
                // Released in finally so the probe never keeps the mic, whether the checks pass or
                // throw.
                ar.release();
            }
        }

    }

    @Override
    public void prepareAudio() throws Exception {
        validateMicAvailability();

        try {
            // Cleared first so a failed attempt leaves getVoiceLevel at 1 and keeps release from
            // reporting a length.
            isPrepared = false;
            File dir = new File(mDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String fileName = generateFileName();

            File file = new File(dir, fileName);
            // Stored before recording starts so cancel can still delete the file if a later step
            // fails.
            mCurrentFilePath = file.getAbsolutePath();
            mMediaRecorder = new MediaRecorder();
            //指定音频文件保存路径
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            //指定音频录制来源为麦克风
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs the output format set after the audio source and before the
            // encoder; each format and encoder pair matches the file extension.
            switch (mRecType) {
                case "amr":
                    //指定音频输出格式
                    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
                    //指定音频记录编码格式 .amr
                    mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
                    break;
                case "aac":
                    //指定音频输出格式
                    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                    //指定音频记录编码格式 .aac
                    mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    break;
                default:
                    // An unknown type is rejected before prepare; for example, "mp3" reaching this
                    // class ends here.
                    throw new Exception("unknown voice type:" + mRecType);
            }



            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    Log.d(TAG, String.format("onError %d %d", what, extra));
                }
            });
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    Log.d(TAG, String.format("onInfo %d %d", what, extra));
                }
            });

            // Failures from prepare or start, thrown as IOException or IllegalStateException,
            // reach the catches below, which release the half-built recorder and rethrow.
            mMediaRecorder.prepare();
            mMediaRecorder.start();

            // A missing output file after start counts as failure; the IOException is caught
            // below, so the recorder is released before the error reaches the caller.
            File newFile = new File(mCurrentFilePath);
            boolean exist = newFile.exists();
            if (!exist) {
                throw new IOException("file create fail " + mCurrentFilePath);
            }

            isPrepared = true;
            // The start time is taken only after a successful start, so lengths exclude setup
            // time.
            timeBegin = System.currentTimeMillis();

        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseFailedRecorder();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            releaseFailedRecorder();
            throw e;
        }
    }

    private void releaseFailedRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Joins the prefix, a random UUID and the type extension; for example, prefix "hw_" and type
     * "aac" give "hw_<uuid>.aac", so successive recordings never overwrite each other.
     */
    private String generateFileName() {
        return mPrefix + UUID.randomUUID().toString() + "." + mRecType;
    }

    /**
     * Scales the peak amplitude since the last call, 0 to 32767, into 1..maxLevel. With maxLevel
     * 7, an amplitude of 16384 gives 16384*7/32768 = 3, plus 1 = 4, and 32767 gives 7. When not
     * recording, or if the call throws, the lowest level 1 is returned.
     */
    public int getVoiceLevel(int maxLevel) {
        if (isPrepared) {
            try {
                return mMediaRecorder.getMaxAmplitude() * maxLevel / 32768 + 1;
            } catch (Exception e) {
            }
        }

        return 1;
    }

    @Override
    public long release() {
        // Whole seconds, truncated: a 2500 ms recording gives 2.
        long result = 0;

        if (mMediaRecorder != null) {
            long endTime = System.currentTimeMillis();
            // If stop throws, as MediaRecorder does when stop follows start almost at once, the
            // finally block still frees the recorder and clears the state, and the exception then
            // reaches the caller.
            try {
                mMediaRecorder.stop();
            } finally {
                mMediaRecorder.release();
                mMediaRecorder = null;
                if (isPrepared) {
                    isPrepared = false;
                    result = (endTime - timeBegin) / 1000;
                }
            }
        }

        return result;
    }

    /**
     * Seconds since the last successful start, truncated; meaningful only while a recording runs.
     */
    public int getPassTime() {
        return (int) ((System.currentTimeMillis() - timeBegin) / 1000);
    }

    /**
     * Stops through release, then deletes the file and forgets its path, so getCurrentFilePath
     * returns null afterwards; the length that release computes is discarded.
     */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            File file = new File(mCurrentFilePath);
            file.delete();
            mCurrentFilePath = null;
        }
    }

    /**
     * Ensures the prefix ends with an underscore so it stays separate from the UUID: "task"
     * becomes "task_", while "task_" is kept as is.
     */
    public void setPrefix(String mPrefix) {
        if (!mPrefix.endsWith("_")) {
            this.mPrefix = mPrefix + "_";
        } else {
            this.mPrefix = mPrefix;
        }

    }

    public String getPrefix() {
        return mPrefix;
    }

}
