package com.pelnevo.common.audio;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * One shared static recorder, so only one recording can run at a time.
 */
public class AudioManager {
    private static MediaRecorder recorder;

    public static boolean startRecord(String path){
        // Any earlier recorder still in this field is stopped and released before being replaced.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
        }
        recorder = new MediaRecorder();

        // 1 设置录音源
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
        } catch (IllegalStateException e) {
            Log.i("AudioManager", "设置录音源失败");
            e.printStackTrace();
        }
        // 2 设置录音文件的格式
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式，声音采用3GPP标准AMR音频格式，文件大小只有PCM的1/8,适合于在手机端采用
        recorder.setOutputFile(path);// 设置输出文件
        // 3 设置录音编码
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置编码，声音采用AMR_NB类型，压缩率，提供了更大的压缩体积比。
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("AudioManager", "准备失败");
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return false;
        }
        // Returns false when prepare fails; a failed source is only logged, so start can still
        // throw.
        recorder.start();
        Log.i("AudioManager", "开始录音...");
        return true;
    }

    public static void stopRecord(){
        // Needs a prior startRecord; with no recorder the field is null and this throws.
        recorder.stop();
        recorder.reset();
        recorder.release();
        recorder = null;
        Log.i("AudioManager", "停止录音");
    }

}
