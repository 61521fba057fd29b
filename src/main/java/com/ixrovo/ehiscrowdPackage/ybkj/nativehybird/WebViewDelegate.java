/*
 * Connects a BaseWebView to its host activity or fragment: it installs the page and chrome
 * clients, loads start URLs, forwards events to the JavaScript bridge and answers the page's
 * file-chooser requests. When the page asks for a file, the chrome client stores the upload
 * callback in a static field of BaseWebChromeClient and calls performFileSearch. That leads to a
 * bottom dialog, and from there to either the gallery (after a permission dialog) or the file
 * picker. Gallery results arrive through a listener; picker results arrive through
 * onActivityResult. Those paths end in handleFileChooseResult or fileChooseCancel, which answer
 * the page and null the shared callbacks. onCreate must run first, because it creates the bridge
 * object that callJs and onActivityResult use.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.nativehybird;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.heytap.mcssdk.utils.LogUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseContext;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.FileUtil;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.MyGlideEngine;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.StringUtils;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils;
import com.ixrovo.ehiscrowdPackage.ybkj.view.bottomdialog.SupportBottomSelectDialog;
import com.wiseapm.agent.android.instrumentation.WebViewInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

public class WebViewDelegate {

    /**
     * Null until resolved when built from a fragment whose activity is not a BaseActivity;
     * onCreate tries further sources.
     */
    private BaseActivity mActivity;
    /**
     * Null when built from an activity, which makes the activity both the bridge context and the
     * gallery host.
     */
    private BaseFragment mFragment;
    private BaseWebView mWebView;
    private AndroidJsObject androidJsObject;
    /**
     * Kept across calls so a dialog that is already showing is not shown a second time.
     */
    private SupportBottomSelectDialog actionDialog;

    public WebViewDelegate(BaseActivity mActivity, BaseWebView webView) {
        this.mActivity = mActivity;
        mWebView = webView;
    }

    public WebViewDelegate(BaseFragment mFragment, BaseWebView mWebView) {
        this.mFragment = mFragment;
        if (mFragment.getActivity() instanceof BaseActivity) {
            this.mActivity = (BaseActivity) mFragment.getActivity();
        }
        this.mWebView = mWebView;
    }

    /**
     * Must be called before the page can request files, since the chrome client that captures
     * upload callbacks is installed here.
     */
    public void onCreate() {
        // A real WebView gets its client through WebViewInstrumentation; any other BaseWebView
        // gets it set directly.
        if (!(mWebView instanceof WebView)) {
            mWebView.setWebViewClient(new BaseWebViewClient());
        } else {
            WebViewInstrumentation.setsetWebViewClient(mWebView, new BaseWebViewClient());
        }

        // Fills mActivity only while it is still null, trying the fragment's context first and
        // then the web view's context.
        if (this.mActivity == null && mFragment.getContext() instanceof BaseActivity) {
            this.mActivity = mFragment.getContext();
        } else if (this.mActivity == null && mWebView.getContext() instanceof BaseActivity) {
            this.mActivity = (BaseActivity) mWebView.getContext();
        }

        // The fragment is preferred as the bridge context whenever one was given.
        BaseContext context = this.mFragment == null ? this.mActivity : this.mFragment;
        androidJsObject = new AndroidJsObject(mWebView, context);

        mWebView.setBaseWebChromeClient(new BaseWebChromeClient(androidJsObject) {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mUploadFileCallback = uploadFile;
                String[] acp = acceptType.split(",");
                WebViewDelegate.this.performFileSearch(acp);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadFilesCallback = filePathCallback;
                WebViewDelegate.this.performFileSearch(fileChooserParams.getAcceptTypes());
                return true;
            }
        });
    }

    public void startLoad(String startUrl) {
        if (startUrl == null) {
            return;
        }
        String loadUrl;
        if (startUrl.startsWith("http")) {
            loadUrl = startUrl;
        } else {
            loadUrl = "file://" + FileUtil.splitJointPath(FileUtil.getWebRootPath(mActivity), "/" + startUrl);
        }
        LogUtil.d("loadUrl=" + startUrl);
        mWebView.loadUrl(loadUrl);
    }

    /**
     * Does nothing before onCreate has created the bridge.
     */
    public void callJs(String eventName, String arguments) {
        if (androidJsObject == null) {
            return;
        }
        androidJsObject.commonCallBack(eventName, arguments);
    }

    public void reLoad() {
        mWebView.reload();
    }

    /**
     * The bridge sees every result first, before any of the early returns below.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        androidJsObject.onActivityResult(requestCode, resultCode, data);

        // Request 0 only reloads the page and returns before any upload callback is touched.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            mWebView.reload();
            return;
        }
        // With no upload pending, file results go no further.
        if (BaseWebChromeClient.mUploadFileCallback == null && BaseWebChromeClient.mUploadFilesCallback == null) return;
        // A cancelled picker gives the page null.
        if (requestCode == 10401 && resultCode == Activity.RESULT_CANCELED) {//取消+清空
            if (BaseWebChromeClient.mUploadFileCallback != null) {
                BaseWebChromeClient.mUploadFileCallback.onReceiveValue(null);
                BaseWebChromeClient.mUploadFileCallback = null;
            }
            if (BaseWebChromeClient.mUploadFilesCallback != null) {
                BaseWebChromeClient.mUploadFilesCallback.onReceiveValue(null);
                BaseWebChromeClient.mUploadFilesCallback = null;
            }
        }
        if (requestCode == 10401 && resultCode == Activity.RESULT_OK) {
            // Picked paths are read from the FilePickerManager singleton rather than from the
            // Intent.
            List<String> pathList = FilePickerManager.INSTANCE.obtainData();
            if (pathList.isEmpty()) return;

            boolean isAllVaild = true;
            List<Uri> list = new ArrayList<>();
            for (String path : pathList) {
                File file = new File(path);
                // 104857600 bytes is 100 × 1024 × 1024, the limit named in the toast. One
                // oversized file ends the loop and rejects the whole selection.
                if (FileUtil.getFileSize(file) > 104857600L) {
                    isAllVaild = false;
                    break;
                }
                list.add(Uri.fromFile(file));
            }

            if (isAllVaild) {
                if (BaseWebChromeClient.mUploadFileCallback != null) {
                    // The single-file callback receives only the first URI.
                    BaseWebChromeClient.mUploadFileCallback.onReceiveValue(list.isEmpty() ? null : list.get(0));
                }
                if (BaseWebChromeClient.mUploadFilesCallback != null) {
                    Uri[] uris = new Uri[list.size()];
                    BaseWebChromeClient.mUploadFilesCallback.onReceiveValue(list.toArray(uris));
                }
            } else {
                ToastManager.showCenterToast("文件大小不能超过100MB!");
                fileChooseCancel();
            }

            // Clears the callbacks on the success path; fileChooseCancel has already cleared them
            // on the rejection path.
            BaseWebChromeClient.mUploadFileCallback = null;
            BaseWebChromeClient.mUploadFilesCallback = null;
            return;
        }
    }

    /**
     * Overridable entry point from the chrome client; by default it goes straight to the select
     * dialog.
     */
    protected void performFileSearch(String... types) {
        showFileSelectDialog(types);
    }

    /**
     * Explains the camera and album permission request. The dialog cannot be cancelled, so the
     * user must choose: agreeing opens the gallery, and refusing answers the page with null.
     */
    protected void showPermissionHintDialog(String... types) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        String message = "为方便影像资料上传或智能识别功能，我们需要访问您的相机，相册权限。";
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("同意", (dialog, which) -> {
            boolean isSelectVideo = false;
            for (String type : types) {
                if ("".equals(type) || type != null && type.toLowerCase().indexOf("video") >= 0)
                    isSelectVideo = true;
            }
            final boolean finalIsSelectVideo = isSelectVideo;
            // Only write-storage is checked here. If it is held, the gallery opens at once;
            // otherwise a listener is placed on the shared dispatcher before the STORAGE group is
            // requested with request code 1.
            if (PermissionUtils.hasSelfPermissions(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                WebViewDelegate.this.obtainImage(finalIsSelectVideo);
                return;
            }
            PAPermissionsDispatcher.getInstance().setPermissionListener(new PAPermissionsDispatcher.OnPermissionListener() {
                @Override
                public void onPermissionsGranted(int requestCode) {
                    WebViewDelegate.this.obtainImage(finalIsSelectVideo);
                }

                @Override
                public void onPermissionsDenied(int requestCode) {
                    fileChooseCancel();
                }
            });
            PAPermissionsDispatcher.getInstance().showPermissionWithCheck(mActivity, 1, PermissionUtils.STORAGE);
        });
        builder.setNegativeButton("拒绝", (dialog, which) -> {
            fileChooseCancel();
        });
        builder.show();
    }

    /**
     * Offers two options: position 0 for camera or photos, position 1 for files.
     */
    protected void showFileSelectDialog(String... types) {
        List<String> list = new ArrayList<>();
        list.add("拍照或选择照片");
        list.add("从文件中选择");

        for (String type : types) {
            // A "camera/hide" accept type anywhere in the list answers the page with null without
            // showing the dialog.
            if (type != null && type.equals("camera/hide")) {
                fileChooseCancel();
                return;
            }
        }
        // The dialog is rebuilt whenever it is not showing, so its listener keeps the types passed
        // to the current call.
        if (actionDialog == null || !actionDialog.isAdded()) {
            actionDialog = SupportBottomSelectDialog.newInstance(list.toArray(new String[list.size()]), new SupportBottomSelectDialog.BottomDialogListener() {
                @Override
                public void onCancel() {
                    fileChooseCancel();
                }

                @Override
                public void onClick(int position) {
                    switch (position) {
                        case 0:
                            showPermissionHintDialog(types);
                            break;
                        case 1:
                            // The picker's result comes back through onActivityResult under the
                            // same request code, 10401.
                            FilePickerManager.INSTANCE.from(mActivity).forResult(10401);
                            break;
                    }
                }
            });
        }
        // Shown only when not already added, so repeated requests while it is open do not stack.
        if (!actionDialog.isAdded()) actionDialog.show(mActivity.getSupportFragmentManager(), actionDialog.getClass().getSimpleName());
    }

    /**
     * The selector is bound to the fragment when there is one, otherwise to the activity. The
     * matching context is kept for resolving paths in the result listener. Video preview follows
     * hasVideoType, and at most nine items can be picked.
     */
    public void obtainImage(boolean hasVideoType) {

        Context context;
        PictureSelector selector;
        if (mFragment == null) {
            context = mActivity;
            selector = PictureSelector.create(mActivity);
        } else {
            context = mFragment.getContext();
            selector = PictureSelector.create(mFragment);
        }
        selector.openGallery(hasVideoType ? PictureMimeType.ofAll() : PictureMimeType.ofImage())
                .maxSelectNum(9) // 最大图片选择数量
                .imageEngine(MyGlideEngine.createGlideEngine()) // Glide 图片加载引擎
                .isCamera(true)
                .isCompress(true) // 是否压缩
                .isPreviewVideo(hasVideoType) // 是否可预览视频
                .minimumCompressSize(100)
                .synOrAsy(false)
                .isWeChatStyle(true) // 是否使用微信样式
                .isPreviewImage(true) // 是否可预览图片
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        List<Uri> list = new ArrayList<>();
                        boolean isAllVaild = true;
                        for (LocalMedia media : result) {
                            String path = getActualPath(context, media);
                            File file = new File(path);
                            // Unlike the file picker path, oversized files are skipped here and
                            // the rest are kept: all valid delivers everything, none valid shows
                            // a toast and cancels, and a mix delivers the valid files after a toast.
                            if (FileUtil.getFileSize(file) > 104857600L) {
                                isAllVaild = false;
                                continue;
                            }
                            list.add(Uri.fromFile(file));
                        }

                        if (isAllVaild) {
                            handleFileChooseResult(list);
                        } else if (list.isEmpty()) {
                            ToastManager.showCenterToast("文件大小不能超过100MB!");
                            fileChooseCancel();
                        } else {
                            ToastManager.showCenterToast("大小超过100MB的文件已被过滤");
                            handleFileChooseResult(list);
                        }
                    }

                    @Override
                    public void onCancel() {
                        fileChooseCancel();
                    }
                });
    }

    /**
     * An empty list gives the single-file callback null and the multi-file callback an empty
     * array. Both callbacks are cleared afterwards, so a second call does nothing.
     */
    protected void handleFileChooseResult(List<Uri> uriList) {
        if (BaseWebChromeClient.mUploadFileCallback != null) {
            BaseWebChromeClient.mUploadFileCallback.onReceiveValue(uriList.isEmpty() ? null : uriList.get(0));
        }
        if (BaseWebChromeClient.mUploadFilesCallback != null) {
            Uri[] uris = new Uri[uriList.size()];
            BaseWebChromeClient.mUploadFilesCallback.onReceiveValue(uriList.toArray(uris));
        }
        BaseWebChromeClient.mUploadFileCallback = null;
        BaseWebChromeClient.mUploadFilesCallback = null;
    }

    /**
     * Answers any pending callback with null and clears both; with nothing pending it only clears.
     */
    public void fileChooseCancel() {
        if (BaseWebChromeClient.mUploadFileCallback != null) {
            BaseWebChromeClient.mUploadFileCallback.onReceiveValue(null);
        }
        if (BaseWebChromeClient.mUploadFilesCallback != null) {
            BaseWebChromeClient.mUploadFilesCallback.onReceiveValue(null);

        }
        BaseWebChromeClient.mUploadFileCallback = null;
        BaseWebChromeClient.mUploadFilesCallback = null;
    }

    /**
     * Tries sources in order: the real path, then a content URI resolved through PictureFileUtils,
     * then the raw path, then the Android Q path. Returns "" when all of them are empty. The
     * parameter named mActivity can be any Context.
     */
    protected String getActualPath(Context mActivity, LocalMedia media) {
        String path = media.getRealPath();
        if (StringUtils.isEmptyNull(path) && PictureMimeType.isContent(media.getPath())) {
            Uri uri = Uri.parse(media.getPath());
            path = PictureFileUtils.getPath(mActivity, uri);
        }
        if (StringUtils.isEmptyNull(path)) path = media.getPath();
        if (StringUtils.isEmptyNull(path)) path = media.getAndroidQToPath();
        if (StringUtils.isEmptyNull(path)) return "";
        return path;
    }
}
