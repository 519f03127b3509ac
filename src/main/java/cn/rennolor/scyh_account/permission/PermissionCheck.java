/*
 * Each check tries to open the device itself and releases it in finally, so neither check leaves
 * the microphone or camera held. Any exception counts as false.
 */
package cn.rennolor.scyh_account.permission;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Whether the microphone and the camera can really be opened, whatever the granted permissions
 * say.
 */
public class PermissionCheck {

    public static boolean isAudio() {
        // getMinBufferSize returns a negative error code when the format is unsupported, and the
        // AudioRecord constructor then throws, which ends in false.
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }

    public static boolean isCamera() {
        Camera camera = null;
        try {
            // Camera.open opens the first back-facing camera and returns null when there is none,
            // so a device with only a front camera reports false.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
