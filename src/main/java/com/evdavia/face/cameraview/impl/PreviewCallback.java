package com.evdavia.face.cameraview.impl;

/**
 * Receives the raw bytes of each camera preview frame.
 */
public interface PreviewCallback {
    /**
     * Called for every preview frame, so its cost is paid at the preview frame rate.
     */
    void onPreviewFrame(byte[] bytes);
}
