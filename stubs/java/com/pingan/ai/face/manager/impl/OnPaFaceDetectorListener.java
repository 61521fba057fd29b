// Stand-in for the Ping An face SDK's detector callback (com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener),
// which no registry serves: the six callbacks FaceDetectActivity implements.
package com.pingan.ai.face.manager.impl;

import com.pingan.ai.face.entity.PaFaceDetectFrame;

import java.util.List;

public interface OnPaFaceDetectorListener {
    void onDetectProgress(int code, float progress);

    void onDetectComplete(int code, PaFaceDetectFrame[] frames);

    void onDetectMotionDone(int code);

    void onDetectTips(int code, PaFaceDetectFrame frame);

    void onDetectMotionTips(int code);

    void onInterruptError(int code, List<PaFaceDetectFrame> data);
}
