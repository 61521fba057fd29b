package com.ixrovo.ehiscrowdPackage.ybkj.ui;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdavia.face.cameraview.surfaceview.CameraSurfaceView;
import com.google.gson.Gson;
import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.IdCardMessage;
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse;
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener;
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess;
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Photographs a bank card or the front of an ID card and has it read by the OCR service (queryOcrMsg).
 * Extras: outputFilePath (where the JPEG goes), contentType ("bankCard" or "IDCardFront") and, for the ID
 * card, IDCardCallBack (the page's callback). A bank card comes back as RESULT_OK with extra "data", the
 * recognised fields (cardNum); an ID card goes to the page as an IdCardMessage.
 */
public class CameraActivity extends BaseActivity {
    public static final String OCR_URL = "mhis-audit/iv/app/ocr/queryOcrMsg";
    private CameraSurfaceView cameraSurfaceView;
    private byte[] lastFrame;
    private String outputFilePath;
    private String contentType;
    private String callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        outputFilePath = getIntent().getStringExtra("outputFilePath");
        contentType = getIntent().getStringExtra("contentType");
        callBack = getIntent().getStringExtra("IDCardCallBack");
        ((TextView) findViewById(R.id.tv_camera_tips)).setText("bankCard".equals(contentType) ? "请将银行卡正面置于取景框内" : "请将身份证人像面置于取景框内");

        cameraSurfaceView = new CameraSurfaceView(this);
        cameraSurfaceView.initPreview(findViewById(R.id.fl_preview), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        cameraSurfaceView.setPreviewCallback(bytes -> lastFrame = bytes);
        findViewById(R.id.tv_camera_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_camera_take).setOnClickListener(v -> takePicture());

        PAPermissionsDispatcher.getInstance().setPermissionListener(new PAPermissionsDispatcher.OnPermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                startCamera();
            }

            @Override
            public void onPermissionsDenied(int requestCode) {
                ToastManager.showToast(getString(R.string.camera_permission_required));
                finish();
            }
        });
        PAPermissionsDispatcher.getInstance().showPermissionWithCheck(this, 3, new String[]{PermissionUtils.CAMARA});
    }

    private void startCamera() {
        if (cameraSurfaceView.openCamera()) {
            cameraSurfaceView.startPreview();
        } else {
            ToastManager.showToast("请检查相机权限");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionUtils.hasSelfPermissions(this, PermissionUtils.CAMARA)) startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraSurfaceView.stopPreview();
    }

    @Override
    protected void onDestroy() {
        cameraSurfaceView.release();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PAPermissionsDispatcher.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void takePicture() {
        if (lastFrame == null) {
            ToastManager.showToast("相机未就绪，请稍后再试");
            return;
        }
        File file = new File(outputFilePath);
        int w = cameraSurfaceView.getCameraWidth(), h = cameraSurfaceView.getCameraHeight();
        try (FileOutputStream out = new FileOutputStream(file)) {
            new YuvImage(lastFrame, ImageFormat.NV21, w, h, null).compressToJpeg(new Rect(0, 0, w, h), 90, out);
        } catch (IOException | IllegalArgumentException e) {
            ToastManager.showToast("拍照失败，请重试");
            return;
        }
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), contentType == null ? "" : contentType);
        HttpService.Companion.getInstance().toSubscribe(
                HttpService.Companion.getInstance().getApiService().queryOcrMsg(OCR_URL, type, part),
                new HttpResultProcess<>(new HttpResultListener<BaseResponse<HashMap<String, String>>>() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(BaseResponse<HashMap<String, String>> data) {
                        dismissProgressDialog();
                        if (data == null || !data.isSuccess() || data.getResult() == null) {
                            ToastManager.showToast(data == null || data.getMessage() == null ? "识别失败，请重新拍摄" : data.getMessage());
                            return;
                        }
                        if ("bankCard".equals(contentType)) {
                            setResult(RESULT_OK, new Intent().putExtra("data", data.getResult()));
                        } else {
                            LiveDataBus.Companion.getInstance().setMessage(new IdCardMessage(new Gson().toJson(data.getResult()), callBack));
                        }
                        finish();
                    }

                    @Override
                    public void onError(String errorStr) {
                        dismissProgressDialog();
                        ToastManager.showToast(errorStr);
                    }
                }));
    }
}
