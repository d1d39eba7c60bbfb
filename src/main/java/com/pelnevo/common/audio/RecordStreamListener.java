package com.pelnevo.common.audio;

/**
 * Callback for streamed audio: voiceBuffer carries size valid bytes.
 */
public interface RecordStreamListener {
    /**
     * 在录音中
     * @param voiceBuffer
     * @param size
     */
    void onRecording(byte[] voiceBuffer, int size, int p);
    void finishRecord();
}
