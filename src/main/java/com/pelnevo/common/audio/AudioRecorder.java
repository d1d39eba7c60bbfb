/*
 * Records mono 16 kHz 16-bit microphone audio into a raw PCM file on a worker thread, then adds a
 * WAV header when recording stops. createDefaultAudio moves to READY, startRecord starts the
 * worker and moves to START, and stopRecord moves to STOP, waits for the worker, releases the
 * recorder, converts the file and deletes the PCM. The volatile status is the only signal the
 * worker loop checks. The public lifecycle methods synchronize on the instance so they cannot
 * overlap.
 */
package com.pelnevo.common.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevo.common.module.base.widget.PhotoPickerView.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用 AudioRecord 录音：录音时把 PCM 数据写入 FileUtils.getPcmFileAbsolutePath(fileName)，
 * 停止时转成 WAV 文件 FileUtils.getWavFileAbsolutePath(fileName)（stopRecord 返回时文件已写好），再删除 PCM 文件。
 * 一次 createDefaultAudio 对应一次录音
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    /**音频来源：麦克风*/
    private static final int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    /**采样率 16K，单声道，16 位*/
    private static final int AUDIO_SAMPLE_RATE = 16000;
    private static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNEL_COUNT = 1;
    private static final int BITS_PER_SAMPLE = 16;

    /**录音状态*/
    public enum Status {
        /**未初始化*/
        STATUS_NO_READY,
        /**已初始化，未开始*/
        STATUS_READY,
        /**录音中*/
        STATUS_START,
        /**已停止*/
        STATUS_STOP
    }

    /**
     * The minimum size from getMinBufferSize. It serves both as the AudioRecord buffer and as the
     * worker's read chunk.
     */
    private int bufferSizeInBytes;
    private AudioRecord audioRecord;
    private String fileName;
    /**
     * Set by startRecord and cleared once stopRecord has joined it.
     */
    private Thread recordThread;
    /**录音线程、计时线程和 JS 线程都会读取；开始、停止等操作互斥执行*/
    private volatile Status status = Status.STATUS_NO_READY;

    /**
     * 创建录音对象，fileName 为不带扩展名的文件名；录音权限被禁止等原因初始化失败时状态保持 STATUS_NO_READY
     */
    public synchronized void createDefaultAudio(String fileName) {
        // 上一次录音还没停止时先把它停下并生成文件
        if (status == Status.STATUS_START) {
            stopRecord();
        }
        // Frees any earlier AudioRecord before a new one replaces the field.
        release();
        this.fileName = fileName;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);
        // getMinBufferSize returns a negative error code for unsupported parameters, so such
        // values are rejected here.
        if (bufferSizeInBytes <= 0) {
            Log.e(TAG, "不支持的录音参数");
            status = Status.STATUS_NO_READY;
            return;
        }
        audioRecord = new AudioRecord(AUDIO_INPUT, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING, bufferSizeInBytes);
        // The constructor can return an unusable object instead of throwing, so its state is
        // checked and the object released on failure.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "录音初始化失败，请检查是否禁止了录音权限");
            audioRecord.release();
            audioRecord = null;
            status = Status.STATUS_NO_READY;
            return;
        }
        status = Status.STATUS_READY;
    }

    /**
     * 开始录音，需先调用 createDefaultAudio；未初始化或已在录音时不做任何事
     */
    public synchronized void startRecord() {
        // After a stop the status is STOP and audioRecord is null, so a new recording first needs
        // another createDefaultAudio.
        if (status != Status.STATUS_READY || audioRecord == null || TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "无法开始录音，当前状态：" + status);
            return;
        }
        // The parent directory is created first, because the FileOutputStream in the worker fails
        // if it is missing.
        final File pcmFile = new File(FileUtils.getPcmFileAbsolutePath(fileName));
        File dir = pcmFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The worker receives this reference rather than reading the field, which stopRecord nulls
        // after the join.
        final AudioRecord record = audioRecord;
        record.startRecording();
        // START is set before the thread starts; otherwise the worker's loop condition could be
        // false on its first check and it would exit at once.
        status = Status.STATUS_START;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeDataToFile(record, pcmFile);
            }
        });
        recordThread.start();
    }

    /**
     * 停止录音并生成 WAV 文件；不在录音中时不做任何事
     */
    public synchronized void stopRecord() {
        if (status != Status.STATUS_START) {
            Log.e(TAG, "录音尚未开始");
            return;
        }
        // STOP is set before stop() so the worker loop ends. The join then ensures the PCM stream
        // is closed before pcmToWav reads the file.
        status = Status.STATUS_STOP;
        audioRecord.stop();
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so the caller can still see it.
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        release();
        File pcmFile = new File(FileUtils.getPcmFileAbsolutePath(fileName));
        try {
            pcmToWav(pcmFile, new File(FileUtils.getWavFileAbsolutePath(fileName)));
        } catch (IOException e) {
            Log.e(TAG, "生成 wav 文件失败", e);
        }
        // Runs whether or not the conversion succeeded, so on failure the recording is gone.
        pcmFile.delete();
    }

    public Status getStatus() {
        return status;
    }

    private void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * 录音线程：状态为 STATUS_START 期间不断读取录音数据写入 PCM 文件
     */
    private void writeDataToFile(AudioRecord record, File pcmFile) {
        byte[] audioData = new byte[bufferSizeInBytes];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pcmFile);
            while (status == Status.STATUS_START) {
                // Negative results are AudioRecord error codes and are skipped. Only the bytes
                // actually read are written.
                int readSize = record.read(audioData, 0, bufferSizeInBytes);
                if (readSize > 0) {
                    fos.write(audioData, 0, readSize);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "写入录音数据失败", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在 PCM 数据前加上 44 字节的 WAV 文件头
     */
    private static void pcmToWav(File pcmFile, File wavFile) throws IOException {
        // A missing PCM file produces a WAV holding only the 44-byte header with a data length of
        // 0.
        long dataLength = pcmFile.exists() ? pcmFile.length() : 0;
        FileOutputStream out = new FileOutputStream(wavFile);
        try {
            out.write(wavHeader(dataLength));
            if (dataLength > 0) {
                FileInputStream in = new FileInputStream(pcmFile);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
    }

    private static byte[] wavHeader(long dataLength) {
        // Here byteRate = 16000 × 1 × 16 / 8 = 32000 bytes per second and blockAlign = 2. A
        // 3-second recording therefore has 96000 data bytes.
        long byteRate = (long) AUDIO_SAMPLE_RATE * CHANNEL_COUNT * BITS_PER_SAMPLE / 8;
        int blockAlign = CHANNEL_COUNT * BITS_PER_SAMPLE / 8;
        byte[] header = new byte[44];
        writeString(header, 0, "RIFF");
        // 36 is the 44-byte header minus the 8 bytes of "RIFF" and this size field, so 96000 data
        // bytes give 96036.
        writeInt(header, 4, dataLength + 36);
        writeString(header, 8, "WAVE");
        writeString(header, 12, "fmt ");
        writeInt(header, 16, 16);                   // fmt 块长度
        writeShort(header, 20, 1);                  // PCM 格式
        writeShort(header, 22, CHANNEL_COUNT);
        writeInt(header, 24, AUDIO_SAMPLE_RATE);
        writeInt(header, 28, byteRate);
        writeShort(header, 32, blockAlign);
        writeShort(header, 34, BITS_PER_SAMPLE);
        writeString(header, 36, "data");
        writeInt(header, 40, dataLength);
        return header;
    }

    private static void writeString(byte[] buffer, int offset, String value) {
        for (int i = 0; i < value.length(); i++) {
            // Casts each char to one byte, which is correct only for the ASCII chunk tags used
            // here.
            buffer[offset + i] = (byte) value.charAt(i);
        }
    }

    /**小端序写入 4 字节*/
    private static void writeInt(byte[] buffer, int offset, long value) {
        // Writes the least significant byte first: 32000 (0x7D00) becomes 00 7D 00 00.
        buffer[offset] = (byte) (value & 0xff);
        buffer[offset + 1] = (byte) ((value >> 8) & 0xff);
        buffer[offset + 2] = (byte) ((value >> 16) & 0xff);
        buffer[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    /**小端序写入 2 字节*/
    private static void writeShort(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) (value & 0xff);
        buffer[offset + 1] = (byte) ((value >> 8) & 0xff);
    }
}
