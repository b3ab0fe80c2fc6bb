/*
 * Records microphone audio to a new AAC file and reports progress to a VoiceRecordListener on the
 * main thread. After start succeeds, a thread polls the level every 100 ms. stop detaches the
 * recorder and path, which ends that loop, then finalises or deletes the file and reports the
 * result. The recording flag blocks a second start until the finish callback has run.
 */
package com.talvavia.snake.module.chat.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.File;

public class VoiceRecorder {
    public static final String TAG = VoiceRecorder.class.getName();
    MediaRecorder recorder;
    private String filePath;
    VoiceRecordListener listener;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever thread
     * posts it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    boolean recording = false;
    long startTime = 0;

    public VoiceRecorder(VoiceRecordListener listener) {
        this.listener = listener;
    }

    static private int amplitudeScale = 1;

    /**
     * Converts the peak amplitude since the previous call to 20·log10(amplitude), keeping 0 for
     * values of 1 or less. Example: 1000 gives 60 dB, and 32767 gives about 90.3.
     */
    static double getAmplitudeDb(MediaRecorder recorder) {
        double db = 0;   // 分贝
        if (recorder != null) {
            double ratio = (double) recorder.getMaxAmplitude() / amplitudeScale;
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
        }
        return db;
    }

    /**
     * Returns the duration in milliseconds, or 0 when the file is missing or MediaPlayer cannot
     * open it.
     */
    public static int getAudioDurationMs(Context context, String pathName) {
        int ret = 0;
        File file = new File(pathName);  //表示一个指定了路径的音频文件
        if (file.exists()) {  //判断文件是否存在
            Uri uri = Uri.parse(pathName);
            try {
                MediaPlayer mediaPlayer = MediaPlayer.create(context, uri);
                if (mediaPlayer != null) {
                    ret = mediaPlayer.getDuration();  //获取时间长度
                    mediaPlayer.release();  //记得释放资源
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return ret;
    }

    private static String createFilePath() {
        return FileConfig.audioDir + "record_" + System.currentTimeMillis() + ".m4a";
    }

    /**
     * Returns false without side effects when a recording is already in progress.
     */
    public boolean start() {
        if (recording) {
            return false;
        }
        recording = true;

        boolean ret = true;
        try {
            filePath = createFilePath();
            FileUtil.createFile(filePath);

            recorder = new MediaRecorder();

            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            recorder.setAudioEncodingBitRate(32000);

            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            ret = false;

            /* 开启一个线程来清理资源 */
            recording = false;
            // Reset, release and file deletion run on another thread; the fields are nulled so
            // getFilePath reports no file.
            new RecorderCleanupThread(recorder, filePath).start();
            recorder = null;
            filePath = null;
        }

        if (recording) {
            new AmplitudePollThread().start();
        }
        return ret;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * MediaRecorder.stop throws when no valid audio was captured, for example on a very short
     * take; in that case the recorder is released, the partial file deleted and false reported.
     */
    public void stop() {
        MediaRecorder rec = recorder;
        String path = filePath;
        boolean ret = true;
        recorder = null;
        filePath = null;

        try {
            rec.stop();
            rec.release();
        } catch (Exception e) {
            ret = false;
            Log.e(TAG, e.toString());
            if (rec != null) {
                rec.release();
            }

            // 清理文件
            FileUtil.deleteFile(path);
        }
        final boolean finalRet = ret;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRecordFinished(finalRet);
                // recording is cleared only after the listener runs on the main thread, so start
                // stays blocked until then.
                recording = false;
            }
        });
    }


    private static class RecorderCleanupThread extends Thread {
        MediaRecorder recorder;
        String path;

        RecorderCleanupThread(MediaRecorder recorder, String path) {
            this.recorder = recorder;
            this.path = path;
        }


        @Override
        public void run() {
            if (recorder != null) {
                try {
                    recorder.reset();
                    recorder.release();
                } catch (Exception e) {
                }
            }

            FileUtil.deleteFile(path);
        }
    }

    /**
     * Stops when stop nulls the recorder, when recording clears, or when reading the level throws
     * IllegalStateException; elapsed time is measured from when this thread starts.
     */
    private class AmplitudePollThread extends Thread {
        @Override
        public void run() {
            startTime = System.currentTimeMillis();
            while (recorder != null && recording) {
                double db;
                try {
                    db = getAmplitudeDb(recorder);
                } catch (IllegalStateException e) {
                    break;
                }
                final double amplitude = db;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVolumeChanged((int) amplitude);

                        // Elapsed milliseconds are cast to int before the integer division, so
                        // 2500 ms reports 2.
                        int time = (int) (System.currentTimeMillis() - startTime) / 1000;
                        listener.onTimeChanged(time);
                    }
                });

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * onTimeChanged receives whole seconds and onVolumeChanged the dB value truncated to int.
     */
    public interface VoiceRecordListener {
        void onTimeChanged(int sencond);

        void onRecordFinished(boolean success);

        void onVolumeChanged(int db);
    }
}
