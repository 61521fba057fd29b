/*
 * Runs a camera liveness check and reports its result. onCreate asks for camera permission and
 * builds the preview, and it sets up the detector on a worker thread; onPreviewFrame then feeds
 * camera frames to that detector. The detector listener drives the tip text, the Lottie motion
 * animation, sounds and the arc progress. Completion code 4001 uploads the captured frame as a
 * multipart request; a successful reply may post a message on LiveDataBus and then finishes the
 * screen, while every failure path goes through showErrorDialog, which offers retry or cancel.
 * Lifecycle methods share isInitSuccess, cameraCanUse, isPause and mDialog to decide when to stop,
 * restart or release the camera and detector.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig;
import com.ixrovo.ehiscrowdPackage.ybkj.data.PicData;
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.FaceMessage;
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse;
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener;
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess;
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils;
import com.evdavia.face.cameraview.impl.PreviewCallback;
import com.evdavia.face.cameraview.surfaceview.CameraSurfaceView;
import com.evdavia.face.common.Tips;
import com.evdavia.face.componet.DrawArcView;
import com.evdavia.face.utils.FileUtils;
import com.evdavia.face.utils.SoundPlayUtils;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;
import com.pingan.ai.face.view.AuroraView;
import com.wiseapm.agent.android.harvest.ActivityInfo;
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils;
import com.wiseapm.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.wiseapm.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体检测界面。
 */
public class FaceDetectActivity extends BaseActivity implements PreviewCallback {
    private static final String TAG = FaceDetectActivity.class.getSimpleName();
    /**
     * Intent extra key read in onCreate; when its value is non-empty, a successful check is
     * reported through LiveDataBus with that value as the callback.
     */
    public static final String FACE_CALL_BACK_KEY = "Face_callback";

    // 加载人脸检测依赖的本地库。
    static {
        // Static initializer, run once when the class loads and before any instance exists; if a
        // library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and class
        // initialization fails.
        Log.e(TAG, "load library start.");
        System.loadLibrary("face_detect");
        System.loadLibrary("nllvm1606472834");
        Log.e(TAG, "load library end.");
    }

    private CameraSurfaceView cameraSurfaceView;

    private SoundPlayUtils soundPlayUtils;

    private Switch mSwitch;
    private LottieAnimationView mAnimationView;
    private TextView tipsView;
    private ImageView mLogoView;
    private TextView mTipsBackView;


    private DrawArcView drawArcView;

    /**
     * Counts preview frames that arrive while the camera and detector are both ready; nothing
     * shown resets it, so it keeps growing across pause and resume.
     */
    private int previewCount = 0;
    /**
     * Set only in onPause and only after a successful init; onResume uses it to restart detection
     * once.
     */
    private boolean isPause = false;
    /**
     * Written on the worker thread by initFaceDetector; it gates frame feeding, stopping in
     * onPause, release in onDestroy and which branch the retry button takes.
     */
    private boolean isInitSuccess;
    /**
     * Holds the result of the most recent openCamera call, from the permission grant or from
     * onResume.
     */
    private boolean cameraCanUse;
    /**
     * Mirrors the last value given to changeAuroraMode so that showTips can pick a matching text
     * colour.
     */
    private boolean auroraMode = false;

    private LottieComposition blinkComposition, nodComposition, mouthComposition, shakeComposition;

    private PaFaceDetectFrame detectAllDoneFaceInfo;

    // 活体检测模块管理类。
    private PaFaceDetectorManager detector;

    /**
     * 执行耗时操作时使用的线程池。
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * 存储路径。
     */
    private File sdkCacheDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: faceCallBack is read before any upload can happen, and the
        // permission request runs before initView, so the grant handler skips opening the camera
        // while cameraSurfaceView is still null; onResume opens it in any case.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect);
        initStatusBar();
        faceCallBack = getIntent().getStringExtra(FACE_CALL_BACK_KEY);
        initPermission();
        initView();
        initFaceDetectorInThread();
        initRes();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private View temp;

    private void initStatusBar() {
        // Placeholder view for the status bar; changeAuroraMode reuses it whenever it switches
        // between dark and light status bar text.
        temp = findViewById(R.id.temp);
        ImmersionBar.with(this)
                .statusBarView(temp)
                .statusBarDarkFont(true)
                .init();
    }

    private void initPermission() {
        PAPermissionsDispatcher.getInstance().setPermissionListener(new PAPermissionsDispatcher.OnPermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // Request code 3 matches the code passed to showPermissionWithCheck below; other
                // codes are ignored.
                switch (requestCode) {
                    case 3:
                        if (cameraSurfaceView != null) {
                            // On grant, the camera is opened and preview starts at once, with a
                            // toast if opening fails.
                            cameraCanUse = cameraSurfaceView.openCamera();
                            if (cameraCanUse) {
                                cameraSurfaceView.startPreview();
                            } else {
                                ToastManager.showToast("请检查相机权限");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode) {
                Toast.makeText(getApplicationContext(), R.string.camera_permission_required, Toast.LENGTH_LONG).show();
            }
        });
        // Asks for the camera permission with request code 3; the answer arrives through
        // onRequestPermissionsResult and the listener set above.
        PAPermissionsDispatcher.getInstance().showPermissionWithCheck(this, 3, new String[]{PermissionUtils.CAMARA});
    }

    private void initView() {
        FrameLayout mPreviewContainer = (FrameLayout) findViewById(R.id.fl_preview);
        mSwitch = (Switch) findViewById(R.id.tool_switch);
        // The switch turns sound on or off; soundPlayUtils is assigned later in initRes, but still
        // inside onCreate and so before the user can touch the switch.
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> soundPlayUtils.setEnable(isChecked));
        // 控件初始化。
        mAnimationView = (LottieAnimationView) findViewById(R.id.lav_animation);
        tipsView = (TextView) findViewById(R.id.tv_detect_tips);
        mLogoView = (ImageView) findViewById(R.id.iv_logo);
        mTipsBackView = (TextView) findViewById(R.id.tv_back_tips);
        mTipsBackView.setOnClickListener(v -> finish());
        auroraView = (AuroraView) findViewById(R.id.aurora_bg);
        drawArcView = (DrawArcView) findViewById(R.id.drawArcView);

        initPreviewView(mPreviewContainer);

        // 准备存储路径。
        sdkCacheDir = new File(getExternalFilesDir(null), PaFaceDetectorManager.getInstance().getVersion());
        // The cache folder sits under the app's external files dir and is named by the SDK
        // version; the result of mkdirs is not checked.
        if (!sdkCacheDir.exists()) {
            sdkCacheDir.mkdirs();
        }
    }

    private void initPreviewView(FrameLayout mPreviewContainer) {
        // 屏幕宽高
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int surfaceViewWidth = size.x;
        // Preview keeps a 3:4 width to height ratio from the screen width; for example, a 1080 px
        // wide screen gives a 1080 x 1440 preview.
        int surfaceViewHeight = size.x * 4 / 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(surfaceViewWidth, surfaceViewHeight);
        // 预览
        cameraSurfaceView = new CameraSurfaceView(this);
        cameraSurfaceView.initPreview(mPreviewContainer, params);
        // Registers this activity so each camera frame reaches onPreviewFrame.
        cameraSurfaceView.setPreviewCallback(this);


        // 扫描框绘制
        drawArcView.setCirclePosition(surfaceViewWidth / 2f, surfaceViewHeight / 2f);

        // 极光初始参数设置
        auroraView.setCircleXY(drawArcView.getCircleX(), drawArcView.getCircleY());
        // The aurora background takes its circle centre and radius from the scan arc so both
        // circles line up.
        auroraView.setCircleRadius(drawArcView.getRadius());

        // Any non-zero aurora state turns aurora mode on; state 0 turns it off.
        auroraView.setAuroraColorChangeListener(newState -> changeAuroraMode(newState != 0));

    }


    /**
     * 在子线程中初始化SDK。
     */
    private void initFaceDetectorInThread() {
        // Runs initFaceDetector on the cached pool so the detector setup stays off the UI thread.
        executorService.submit(this::initFaceDetector);
    }

    private void initFaceDetector() {
        // 初始化SDK.
        detector = PaFaceDetectorManager.getInstance();
        // Logging is turned off before the detector is set up.
        detector.setLoggerEnable(false);
        // The result is stored before the listener is attached, so onPreviewFrame starts passing
        // frames only after the detector reports a successful setup.
        isInitSuccess = detector.initFaceDetector(this);
        Log.i(TAG, "initFaceDetector--initSuccess=" + isInitSuccess);
        if (!isInitSuccess) {
            // Dialogs must be built on the UI thread, so the failure dialog is posted there from
            // this worker thread.
            runOnUiThread(() -> showErrorDialog("活体检测模块初始化失败！"));
            return;
        }
        // The listener is attached before detection starts, so the first callbacks reach it; on
        // this path startFaceDetect runs on the worker thread.
        detector.setOnFaceDetectorListener(onPaFaceDetectorListener);
        startFaceDetect();
    }

    /**
     * 开始活体检测<br/>
     * 可单独调用以重新检测
     */
    private void startFaceDetect() {
        // Picks two of four motion codes at random on each call. For example, a shuffle to [1005,
        // 1003, 1002, 1004] asks for 1005 (nod) and then 1003 (blink). Every retry or resume
        // reshuffles the list.
        List<Integer> motions = new ArrayList<>(4);
        motions.add(1003);
        motions.add(1002);
        motions.add(1005);
        motions.add(1004);
        Collections.shuffle(motions); // 乱序
        detector.setMotions(motions.subList(0, 2)); // 只取前两个

        // 开始检测
        detector.startFaceDetect();
    }

    /**
     * The one error dialog currently shown. showErrorDialog will not stack a second one while it
     * is showing, and onResume will not restart detection while it is up.
     */
    private Dialog mDialog;



    /** 活体检测回调 **/
    private OnPaFaceDetectorListener onPaFaceDetectorListener = new OnPaFaceDetectorListener() {

        @Override
        public void onDetectProgress(int code, float progress) {
            // Detector progress is passed straight to the scan arc.
            updateArcViewProgress(progress);
        }

        @Override
        public void onDetectComplete(int code, PaFaceDetectFrame[] paFaceDetectFrame) {
            // 产出
            detectAllDoneFaceInfo = paFaceDetectFrame[0];
            // Only 4001 leads to the upload, and other completion codes only store the frame; the
            // array is read at index 0 before this switch, so it must hold at least one frame.
            switch (code) {
                case 4001: {
                    // 静默活体完成请求新接口
                    requestBackendSilenceBiap(paFaceDetectFrame[0]);
                    break;
                }
            }
        }

        @Override
        public void onDetectMotionDone(int code) {
            //动作校验完成
            changeAnimationView("");
            // Clears the tip together with the animation once a motion is accepted, so the next
            // prompt starts on a blank screen.
            tipsView.setText("");
        }


        @Override
        public void onDetectTips(int code, PaFaceDetectFrame paFaceDetectFrame) {
            // Every tip hides the motion animation and then plays a sound chosen by code; codes
            // 2002 and 2005 to 2008 share one sound, and unlisted codes play none.
            showTips(Tips.getDescription(code));
            changeAnimationView("");
            switch (code) {
                case 2011: {
                    SoundPlayUtils.play(6);
                    break;
                }
                case 2012: {
                    SoundPlayUtils.play(5);
                    break;
                }
                case 2014: {
                    SoundPlayUtils.play(8);
                    break;
                }
                case 2015: {
                    SoundPlayUtils.play(7);
                    break;
                }
                case 2013: {
                    SoundPlayUtils.play(4);
                    break;
                }
                case 2002:
                case 2005:
                case 2006:
                case 2007:
                case 2008: {
                    SoundPlayUtils.play(1);
                    break;
                }
                case 2003: {
                    SoundPlayUtils.play(3);
                    break;
                }
                case 2009: {
                    SoundPlayUtils.play(12);
                    break;
                }
                case 2010: {
                    SoundPlayUtils.play(13);
                    break;
                }

            }
        }


        @Override
        public void onDetectMotionTips(int code) {
            // ===============================================================================
            //                ----- 1xxx类型的提示是正常提示
            // ===============================================================================
            // 活检动作的提示

            showTips(Tips.getDescription(code));
            // Maps each requested motion code to its animation asset and sound; 1006 hides the
            // animation, and unknown codes still show the tip text but leave the current animation
            // as it is.
            switch (code) {
                // 眨眼
                case 1003: {
                    changeAnimationView("blink.json");
                    SoundPlayUtils.play(2);
                    break;
                }
                case 1002: {
                    changeAnimationView("mouth.json");
                    SoundPlayUtils.play(14);
                    break;
                }
                // 摇头
                case 1004: {
                    changeAnimationView("shake.json");
                    SoundPlayUtils.play(15);
                    break;
                }
                // 点头
                case 1005: {
                    changeAnimationView("nod.json");
                    SoundPlayUtils.play(19);
                    break;
                }
                case 1006: {
                    changeAnimationView("");
                    SoundPlayUtils.play(16);
                    break;
                }
                default:
                    break;
            }
        }


        @Override
        public void onInterruptError(int code, List<PaFaceDetectFrame> data) {
            // ===============================================================================
            //                          ----- 3xxx类型的错误是异常回调
            // ===============================================================================
            switch (code) {
                // All six 3xxx codes end in the same error dialog, which also stops detection; any
                // other interrupt code is ignored.
                case 3001: {
                    showErrorDialog("识别异常！");
                    break;
                }
                case 3002: {
                    showErrorDialog("识别异常！");
                    break;
                }
                case 3003: {
                    showErrorDialog("识别异常！");
                    break;
                }
                case 3004: {
                    showErrorDialog("识别异常！");
                    break;
                }
                case 3005: {
                    showErrorDialog("识别异常！");
                    break;
                }
                case 3006: {
                    showErrorDialog("识别异常！");
                    break;
                }
            }

        }


    };

    /**
     * Callback value taken from the launching intent; it may be null, and then no result message
     * is posted.
     */
    private String faceCallBack;//人脸识别回调参数

    /**
     * 上传人脸图片进行校验
     */
    public void requestBackendSilenceBiap(PaFaceDetectFrame frame) {
        // Shows the network tip, saves the frame as a JPEG, and posts it with its Base64 text and
        // digest as multipart parts; the reply decides between finishing the screen and showing
        // the error dialog.
        showTips(Tips.getDescription(Tips.NET_REQUEST));
        // The frame is stored in BaseConfig before the upload, whatever the outcome.
        BaseConfig.INSTANCE.setFaceInfo(frame);
        try {
            // Decodes the frame's image bytes into a bitmap and saves it as face.jpg in the app's
            // internal files dir; an exception thrown while building the request is caught below.
            String picPath = FileUtils.saveBitmap(BitmapFactoryInstrumentation.decodeByteArray(frame.imageFrame, 0, frame.imageFrame.length),
                    getFilesDir().getAbsolutePath(), "face" + ".jpg");
            File file = new File(picPath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
            //生产的图片文件
            MultipartBody.Part partFile = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            //图片字节Base64数据
            RequestBody imageBase64 = RequestBody.create(MediaType.parse("multipart/form-data"), frame.imageBase64);
            //图片摘要
            RequestBody imageDigest = RequestBody.create(MediaType.parse("multipart/form-data"), frame.imageDigest);

            // Sends the user id, the literal type "Avatar", the Base64 image, the digest and the
            // file part; the callbacks below handle the reply.
            HttpService.Companion.getInstance().toSubscribe(HttpService.Companion.getInstance()
                    .getApiService().bodyDetectionsDigest(BaseConfig.INSTANCE.getUserId(), "Avatar", imageBase64, imageDigest, partFile),
                    new HttpResultProcess<>(
                    new HttpResultListener<BaseResponse<ArrayList<PicData>>>() {
                        @Override
                        public void onStart() {
                            // A progress dialog covers the screen until onSuccess or onError
                            // dismisses it.
                            showProgressDialog();
                        }

                        @Override
                        public void onSuccess(BaseResponse<ArrayList<PicData>> objectBaseResponse) {
                            dismissProgressDialog();
                            // Counts as success only when the response and its code are both
                            // non-null and the code equals SUCCESS_CODE; every other reply takes
                            // the failure branch.
                            if (objectBaseResponse != null && objectBaseResponse.getCode() != null && BaseResponse.SUCCESS_CODE.equals(objectBaseResponse.getCode())) {
                                ToastManager.showToast("人脸识别成功");
                                // When a callback value was given, posts {"faceCheckResult":"YES"}
                                // tagged with that value; a JSONException only skips the message.
                                if (!TextUtils.isEmpty(faceCallBack)) {
                                    try {
                                        FaceMessage message = new FaceMessage();
                                        JSONObject returnJson = new JSONObject();
                                        returnJson.put("faceCheckResult", "YES");//YES表示人脸识别成功
                                        message.setMessage(JSONObjectInstrumentation.toString(returnJson));
                                        message.setCallBack(faceCallBack);
                                        LiveDataBus.Companion.getInstance().setMessage(message);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Finishes the screen after success even when no callback value
                                // was given or the message could not be built.
                                finish();
                            } else {
                                String msgStr = "";
                                if (objectBaseResponse != null) {
                                    msgStr = objectBaseResponse.getMessage();
                                }
                                // Uses the server's message when it is non-empty and otherwise the
                                // generic failure text.
                                String errorMessage = TextUtils.isEmpty(msgStr) ? "人脸识别失败" : msgStr;
                                showErrorDialog(errorMessage);
                            }

                        }

                        @Override
                        public void onError(String errorInfo) {
                            dismissProgressDialog();
                            ToastManager.showFailToast(FaceDetectActivity.this, errorInfo);
                            // The toast shows the raw error text, and the dialog then offers retry
                            // or cancel.
                            showErrorDialog("网络异常！");
                        }

                        @Override
                        public void onComplement() {

                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while saving the image or building the request body end in the same dialog
            // as an interrupt.
            showErrorDialog("识别异常！");
        }
    }

    // 加载音效和动画资源。
    private void initRes() {
        // Loads the four Lottie assets synchronously on the UI thread; the asset names must match
        // the cases in changeAnimationView.
        soundPlayUtils = SoundPlayUtils.init(this);
        mouthComposition = LottieComposition.Factory.fromFileSync(FaceDetectActivity.this, "mouth.json");
        nodComposition = LottieComposition.Factory.fromFileSync(FaceDetectActivity.this, "nod.json");
        shakeComposition = LottieComposition.Factory.fromFileSync(FaceDetectActivity.this, "shake.json");
        blinkComposition = LottieComposition.Factory.fromFileSync(FaceDetectActivity.this, "blink.json");
    }

    /**
     * Aurora mode uses light status bar text, hides the back tip and turns the tip text white;
     * leaving it reverses all three. The logo is set the same way in both modes.
     */
    private void changeAuroraMode(boolean aurora) {
        auroraMode = aurora;
        if (aurora) {
            ImmersionBar.with(this)
                    .statusBarView(temp)
                    .statusBarDarkFont(false)
                    .init();
            mTipsBackView.setVisibility(View.GONE);
            tipsView.setTextColor(Color.WHITE);
        } else {
            ImmersionBar.with(this)
                    .statusBarView(temp)
                    .statusBarDarkFont(true)
                    .init();
            mTipsBackView.setVisibility(View.VISIBLE);
            tipsView.setTextColor(Color.BLACK);
        }
        mLogoView.setImageResource(R.mipmap.bg_logo_long);
    }

    private void showTips(String tips) {
        tipsView.setTextColor(auroraMode ? Color.WHITE : Color.BLACK);
        // The text colour follows the current aurora mode. Null or empty tips keep the
        // previous text on screen.
        if (tips != null && !"".equals(tips)) {
            tipsView.setText(tips);
        }
    }

    /**
     * Resets the aurora mode and the arc and stops the detector before the showing check, so even
     * a repeated call stops detection. Cancel finishes the screen. Retry restarts detection if
     * setup had succeeded; otherwise it runs setup again, which starts detection by itself on
     * success.
     */
    private void showErrorDialog(String tips) {
        changeAuroraMode(false);
        updateArcViewProgress(0);
        if (detector != null) {
            detector.stopFaceDetect();
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(tips);
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.setPositiveButton("重试", (dialog, which) -> {
            dialog.dismiss();
            // Clearing the field lets the next error build a new dialog.
            mDialog = null;
            try {
                if (isInitSuccess) {
                    startFaceDetect();
                } else {
                    initFaceDetectorInThread();
                }
            } catch (Exception e) {
                Log.e(TAG, "startFaceDetect error.", e);
            }
        });
        //创建对话框
        builder.setCancelable(false);
        mDialog = builder.create();
        mDialog.show();
        // Hides the motion animation once the dialog is up.
        changeAnimationView("");
    }

    /**
     * 当前显示的动画资源名
     */
    private String showJsonName;
    private AuroraView auroraView;

    /**
     * Called from detector progress callbacks, and with 0 from showErrorDialog and onResume to
     * reset the arc.
     */
    public void updateArcViewProgress(float progress) {
        drawArcView.setProgress(progress);
    }

    /**
     * 切换动画资源加载
     */
    private void changeAnimationView(String jsonName) {
        // Skips the work when the name has not changed; showJsonName starts as null, so the first
        // call always goes through, while repeated calls with "" do nothing.
        if (jsonName.equals(showJsonName)) {
            return;
        }
        try {
            showJsonName = jsonName;
            // An unknown name hides the view the same way as "", but it is still stored as the
            // current name.
            switch (jsonName) {
                case "blink.json":
                    mAnimationView.setComposition(blinkComposition);
                    mAnimationView.setVisibility(View.VISIBLE);
                    break;
                case "mouth.json":
                    mAnimationView.setComposition(mouthComposition);
                    mAnimationView.setVisibility(View.VISIBLE);
                    break;
                case "nod.json":
                    mAnimationView.setComposition(nodComposition);
                    mAnimationView.setVisibility(View.VISIBLE);
                    break;
                case "shake.json":
                    mAnimationView.setComposition(shakeComposition);
                    mAnimationView.setVisibility(View.VISIBLE);
                    break;
                case "":
                    mAnimationView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    mAnimationView.setVisibility(View.INVISIBLE);
                    break;
            }

            // The loop restarts on every change, including when the view has just been hidden.
            mAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            mAnimationView.playAnimation();
        } catch (Exception e) {
            Log.e(TAG, "changeAnimationView error.", e);
        }
    }

    /**
     * 通过继承 {@link PreviewCallback} 可以获取预览图片的数据。
     *
     * @param data 预览的每帧图片数据，由相机硬件产生
     */
    @Override
    public void onPreviewFrame(byte[] data) {
        // Frames are dropped until both the camera and the detector are ready; after that the
        // first 10 are skipped, so the 11th counted frame is the first sent, and the counter is
        // passed on as its frame number.
        if (cameraCanUse && isInitSuccess) {
            previewCount++;
            if (previewCount > 10) {
                detector.detectPreviewFrame(previewCount, data, cameraSurfaceView.getCameraMode(),
                        cameraSurfaceView.getCameraOri(), cameraSurfaceView.getCameraWidth(), cameraSurfaceView.getCameraHeight());
            }
        }
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        if (cameraSurfaceView != null) {
            // Reopens the camera and restarts preview on every resume, as a pair with stopPreview
            // in onPause.
            cameraCanUse = cameraSurfaceView.openCamera();
            if (cameraCanUse) {
                cameraSurfaceView.startPreview();
            } else {
                ToastManager.showToast("请检查相机权限");
            }
        }
        // While the error dialog is showing, detection stays stopped and only its retry button
        // restarts it.
        if (mDialog != null && mDialog.isShowing()) {
            ActivityInfo.endResumeTrace(this.getClass().getName());
            return;
        }

        // Restarts detection with a new random pair of motions once after a pause that stopped it.
        if (isPause) {
            startFaceDetect();
            isPause = false;
        }

        // The arc starts from zero again on every resume that gets this far.
        updateArcViewProgress(0);
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        // The detector is stopped only when setup succeeded, so isPause stays false otherwise and
        // onResume will not call startFaceDetect.
        if (isInitSuccess) {
            detector.stopFaceDetect();
            isPause = true;
        }
        if (cameraSurfaceView != null) {
            cameraSurfaceView.stopPreview();
        }
        // Hides the animation so it does not keep looping while the screen is in the background.
        changeAnimationView("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // 在页面退出时，需要释放相机
        if (cameraCanUse && cameraSurfaceView != null) {
            // The camera is released only when the last open succeeded.
            cameraSurfaceView.stopPreview();
            cameraSurfaceView.release();
        }
        if (isInitSuccess) {
            // The detector is released only when its setup succeeded.
            detector.release();
        }

        if (mAnimationView != null) {
            mAnimationView.cancelAnimation();
        }

        if (mDialog != null && mDialog.isShowing()) {
            // A dialog still showing is dismissed so it does not outlive its window.
            mDialog.dismiss();
            mDialog = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the permission dispatcher, which calls the listener registered in
        // initPermission.
        PAPermissionsDispatcher.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        super.finish();
        // The trace call runs after super.finish, on every path that closes the screen.
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reports the restart to the app start tracker.
        AppStaticUtils.onAppRestart(this.getClass().getName());
    }

    @Override
    public void onStart() {
        // Start tracing wraps super.onStart so the trace covers the framework's start work.
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop tracing runs after super.onStop.
        ActivityInfo.stopActivity();
    }
}
