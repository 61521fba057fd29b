// Stand-in for the Ping An face SDK's liveness detector (com.pingan.ai.face.manager.PaFaceDetectorManager), a
// device-side AI engine that no registry serves. It checks nothing: it walks the flow on the frames it is given
// so that FaceDetectActivity can run.
//   startFaceDetect(): asks for the first motion set by setMotions (onDetectMotionTips).
//   each detectPreviewFrame(...) while detecting: the current motion counts as done (onDetectProgress with the
//     share of motions done, 0..1) and the next one is asked for; after the last motion onDetectMotionDone,
//     then onDetectComplete(4001, {that frame}), and detection stops.
// The frame handed back is the NV21 preview frame turned into a JPEG (PaFaceDetectFrame). Callbacks arrive on
// the main thread, as the activity updates views from them.
package com.pingan.ai.face.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class PaFaceDetectorManager {
    public static final int DETECT_COMPLETE = 4001;
    private static final PaFaceDetectorManager INSTANCE = new PaFaceDetectorManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPaFaceDetectorListener listener;
    private List<Integer> motions = new ArrayList<>();
    private boolean detecting;
    private int step;

    public static PaFaceDetectorManager getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "paface-standin-1";
    }

    public void setLoggerEnable(boolean enable) {
    }

    public boolean initFaceDetector(Context context) {
        return true;
    }

    public synchronized void setOnFaceDetectorListener(OnPaFaceDetectorListener listener) {
        this.listener = listener;
    }

    public synchronized void setMotions(List<Integer> motions) {
        this.motions = new ArrayList<>(motions);
    }

    public synchronized void startFaceDetect() {
        detecting = true;
        step = 0;
        if (!motions.isEmpty()) {
            final int first = motions.get(0);
            post(l -> l.onDetectMotionTips(first));
        }
    }

    public synchronized void stopFaceDetect() {
        detecting = false;
    }

    public synchronized void detectPreviewFrame(int frameIndex, byte[] nv21, int cameraMode, int cameraOri,
                                                int width, int height) {
        if (!detecting) {
            return;
        }
        if (step < motions.size()) {
            final int code = motions.get(step++);
            final float progress = (float) step / motions.size();
            post(l -> l.onDetectProgress(code, progress));
            if (step < motions.size()) {
                final int next = motions.get(step);
                post(l -> l.onDetectMotionTips(next));
                return;
            }
            post(l -> l.onDetectMotionDone(code));
        }
        detecting = false;
        final PaFaceDetectFrame frame = toFrame(nv21, width, height);
        post(l -> l.onDetectComplete(DETECT_COMPLETE, new PaFaceDetectFrame[]{frame}));
    }

    public synchronized void release() {
        detecting = false;
        listener = null;
    }

    private interface Call {
        void on(OnPaFaceDetectorListener l);
    }

    private void post(Call call) {
        main.post(() -> {
            OnPaFaceDetectorListener l;
            synchronized (this) {
                l = listener;
            }
            if (l != null) {
                call.on(l);
            }
        });
    }

    private static PaFaceDetectFrame toFrame(byte[] nv21, int width, int height) {
        int w = Math.max(width, 1), h = Math.max(height, 1);
        int[] argb = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int uv = w * h + (j >> 1) * w + (i & ~1);
                int y = at(nv21, j * w + i), v = at(nv21, uv) - 128, u = at(nv21, uv + 1) - 128;
                argb[j * w + i] = 0xff000000 | clamp(y + 1.402f * v) << 16
                        | clamp(y - 0.344f * u - 0.714f * v) << 8 | clamp(y + 1.772f * u);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        PaFaceDetectFrame frame = new PaFaceDetectFrame();
        frame.imageFrame = out.toByteArray();
        frame.imageBase64 = Base64.encodeToString(frame.imageFrame, Base64.NO_WRAP);
        frame.imageDigest = sha256(frame.imageFrame);
        return frame;
    }

    private static int at(byte[] data, int index) {
        return data != null && index < data.length ? data[index] & 0xff : 128;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
