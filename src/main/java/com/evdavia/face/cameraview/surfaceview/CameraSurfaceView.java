package com.evdavia.face.cameraview.surfaceview;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.evdavia.face.cameraview.impl.PreviewCallback;

import java.io.IOException;

/**
 * Camera preview on a SurfaceView (front camera when there is one); every preview frame (NV21) is
 * handed to the PreviewCallback.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private PreviewCallback previewCallback;
    private boolean surfaceReady;
    private boolean previewing;
    private int cameraMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int cameraOri;
    private int cameraWidth = 640;
    private int cameraHeight = 480;

    public CameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void initPreview(FrameLayout container, FrameLayout.LayoutParams params) {
        container.addView(this, params);
    }

    public void setPreviewCallback(PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /** @return false when there is no camera or it cannot be opened (no permission, in use). */
    public boolean openCamera() {
        if (camera != null) {
            return true;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return false;
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
            return false;
        }
        Camera.getCameraInfo(id, info);
        cameraMode = info.facing;
        cameraOri = info.orientation;
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            cameraWidth = size.width;
            cameraHeight = size.height;
        }
        return true;
    }

    public void startPreview() {
        if (camera == null || previewing) {
            return;
        }
        if (surfaceReady) {
            setDisplay();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        previewing = true;
    }

    public void stopPreview() {
        if (camera == null || !previewing) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        previewing = false;
    }

    public void release() {
        if (camera == null) {
            return;
        }
        stopPreview();
        camera.release();
        camera = null;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public int getCameraOri() {
        return cameraOri;
    }

    public int getCameraWidth() {
        return cameraWidth;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    private void setDisplay() {
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (previewCallback != null) {
            previewCallback.onPreviewFrame(data);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            setDisplay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
