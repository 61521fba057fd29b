/*
 * Connects a page shown in BaseWebView to native Android features: the public methods marked
 * BaseJsInterface receive string arguments, usually ending with the name of a page-side callback.
 * Replies are built by callJS into a "javascript:$$.platformAdapter.callback(name, error,
 * payload)" string. That string is run either directly through mWebView.callJs or through
 * commonCallBack, which posts evaluation onto the main looper. Other entry points start native
 * activities, show consent dialogs whose acceptance is remembered in SharePreferencesUtil, or hand
 * the callback name on through intent extras, web view tags or LiveDataBus so a later screen can
 * answer. The location pick is the one exchange that spans calls: choiceDetailedAddressOnclick
 * stores mCallback, and onActivityResult, which the hosting activity has to forward, replies to
 * it.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.nativehybird;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ui.AboutActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseContext;
import com.ixrovo.ehiscrowdPackage.ybkj.data.OpenStatus;
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListData;
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage;
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.SelectCityMessage;
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.ProtocolDialog;
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.GestureActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.ServiceCallback;
import com.ixrovo.ehiscrowdPackage.ybkj.manager.PushMsgManager;
import com.ixrovo.ehiscrowdPackage.ybkj.manager.ReLoginManager;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.CameraActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.FaceDetectActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.MainActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.MessageActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.PrivacyActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.QuestionActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.SelectCityActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskAccompanyDiagnosisDetailsActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskDetailActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.WebActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.WebLocationActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard.MyBankCardActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.locationSign.LocationSignActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.pwdVerification.PwdVerificationActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.Base64Util;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CommonUtils;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.FileUtil;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LogUtil;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.MyGlideEngine;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.NetworkTaskError;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.StringUtils;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils;
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.GestureViewModel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one pairing of web view and hosting context; both are fixed in the
 * constructor and used by almost every method.
 */
public class AndroidJsObject {
    private static final String TAG = "AndroidJsObjectV2";
    private static GestureViewModel viewModel;
    /**
     * Written by searchOnClick with the raw filter text from the page; being static, it stays
     * readable after the WebActivity that set it has finished.
     */
    public static String taskConditionInfo;
    public static final String INTENT_KEY_TASK_CONDITION = "taskCondition";
    private static final String SEACH_DATE = "seach_date";
    private static String screenData;

    private BaseWebView mWebView;
    BaseContext mContext;
    String callback;
    /**
     * Callback name of the pending address pick, set by choiceDetailedAddressOnclick and read in
     * onActivityResult.
     */
    private String mCallback;
    /**
     * Request code 0x65 (101 decimal); onActivityResult matches it to recognise the address-pick
     * result.
     */
    private static final int REQ_LOCATION = 0x65;

    /**
     * Reports a failed network task to the callback name the task carries; the payload is
     * {"errorCode": ...}, sent as callJS's third argument while its error argument stays null.
     * Start and success are not reported.
     */
    private ServiceCallback taskCallback = new ServiceCallback() {
        @Override
        public void onTaskFail(NetworkTaskError error, String callback) {
            LogUtil.INSTANCE.d("代发请求异常:" + callback);
            JSONObject object = new JSONObject();
            try {
                object.put("errorCode", error.errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Routed through commonCallBack so the script runs on the main thread whatever thread
            // reported the failure.
            commonCallBack(callback, object.toString());
        }

        @Override
        public void onTaskStart(String callback) {
        }

        @Override
        public void onTaskSuccess(String callback) {
        }
    };

    /**
     * The web view and context are stored as given; nothing here checks them for null.
     */
    public AndroidJsObject(BaseWebView webView, BaseContext context) {
        mWebView = webView;
        mContext = context;
    }

    /**
     * Passes data to the page function straight away through JsCallback.apply; an apply failure is
     * only printed, so the page gets no signal of it.
     */
    @BaseJsInterface
    public void delayJsCallBack(int time, String data, JsCallback callback) {
        //调用这个 JsCallback 的 apply 方法，就会把指定的 data 作为 javascript方法中的入参。
        try {
            callback.apply(data);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Handler posts to the main looper because WebView methods must be called on the UI
     * thread, while bridge calls and listeners can arrive on other threads. From KITKAT (API 19)
     * on, evaluateJavascript runs the script without navigating; older systems load it as a
     * javascript: URL.
     */
    public void commonCallBack(String callback, String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(callJS(callback, data), null);
                } else {
                    mWebView.loadUrl(callJS(callback, data));
                }
            }
        });
    }


    /**
     * Returns null when the callback name is empty. Otherwise the result is a call with three
     * arguments: the quoted name, the literal null (getErrorObject(null)), and the payload.
     * Example: callback "cb1" with data {"a":1} gives
     * javascript:$$.platformAdapter.callback("cb1",null,{"a":1}).
     */
    public String callJS(String callback, String data) {
        if (TextUtils.isEmpty(callback)) {
            return null;
        }
        // 因json里有一些特殊字符号，需要转化后才能使用
        String result = "";
        // Data that parses as a JSON object is inlined as an object literal; any other text is
        // escaped and wrapped in single quotes as a string.
        if (!TextUtils.isEmpty(data)) {
            //先判读是否为同一个json对象，如果是返回一个json 对象，无需加（'）
            JSONObject da = null;
            try {
                da = new JSONObject(data);
            } catch (Exception e) {
            }

            if (da != null) {
                // The object is written back through JSONObject.toString, so whitespace from the
                // input is not kept.
                result = "javascript:$$.platformAdapter.callback(" + quoteJsString(callback) + "," + getErrorObject(null) + "," + da + ")";
            } else {
                // Backslashes are doubled first, so the backslashes added by the later steps are
                // not doubled again. Double quotes and single quotes get a backslash, a newline
                // becomes the two characters \n, and carriage returns are dropped. Example: it's
                // "ok" becomes it\'s \"ok\", which is safe between the single quotes added below.
                data = data.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\\"", "\\\\\\\"").replaceAll("\\n", "\\\\n").replaceAll("\\r", "").replaceAll("\\'", "\\\\\\'");
                result = "javascript:$$.platformAdapter.callback(" + quoteJsString(callback) + "," + getErrorObject(null) + ",'" + data + "')";
            }
        } else {
            // Here data is empty or null. "" gives the argument '' and null gives the text 'null',
            // because string concatenation turns null into "null".
            result = "javascript:$$.platformAdapter.callback(" + quoteJsString(callback) + "," + getErrorObject(null) + ",'" + data + "')";
        }
        LogUtil.INSTANCE.d("callJSData: " + result);
        return result;
    }

    /**
     * JSONObject.quote yields a double-quoted literal with quotes, backslashes and control
     * characters escaped. U+2028 and U+2029 are also escaped because older JavaScript engines
     * treat them as line terminators inside string literals.
     */
    private static String quoteJsString(String value) {
        return JSONObject.quote(value)
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    /**
     * Empty or null input returns null, which concatenation writes as null. Any other code becomes
     * {"code": c, "message": c}. Every caller in this class passes null.
     */
    private JSONObject getErrorObject(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return null;
        } else {
            JSONObject errorObject = new JSONObject();
            try {
                errorObject.put("code", errorCode);
                errorObject.put("message", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return errorObject;
        }
    }

    /**
     * data is not read. The left button becomes the dialog's cancel button and the right button
     * its confirm button, each firing its own callback name.
     */
    @BaseJsInterface()
    public void confirm(String data, String text, String leftTitle, String leftCallback, String rightTitle, String rightCallback) {
        showExitingDialog(text, leftTitle, leftCallback, rightTitle, rightCallback);

    }

    /**
     * Unlike commonCallBack, the reply here goes straight to mWebView.callJs without being posted
     * to the main looper; the payload is '' because data is empty.
     */
    @BaseJsInterface
    public void tip(String data, String type, String callback) {
        ToastManager.showToast(data);
        mWebView.callJs(callJS(callback, ""));
    }

    @BaseJsInterface
    public void log(String data, String type) {
        Log.i("h5log", data);
    }

    /**
     * Finishes the hosting activity even if the web view still has pages in its history;
     * backForward is the variant that checks history first.
     */
    @BaseJsInterface
    public void goBack(String data) {
        //系统关闭
        mContext.getContext().finish();
    }

    /**
     * Steps back through web history while there is any, and finishes the activity only when the
     * first page is showing.
     */
    @BaseJsInterface
    public void backForward(String data) {
        //h5关闭
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mContext.getContext().finish();
        }
    }

    /**
     * Only data is used, as the number after tel:. ACTION_DIAL opens the dialer with the number
     * filled in without placing the call, so no call permission is needed. The other arguments are
     * not read and no callback is sent.
     */
    @BaseJsInterface
    public void getDial(String data, String type, String text, String len, String sleepTime, String interval, String duration, String callback) {
        //呼叫
        Uri uri = Uri.parse("tel:" + data);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        mContext.startActivity(intent);
    }


    @BaseJsInterface
    public void dialing(String data, String callback) {
        // Same dial intent as getDial, built from the action string instead of the constant;
        // callback is not invoked.
        Intent phoneIntent = new Intent("android.intent.action.DIAL");
        phoneIntent.setData(Uri.parse("tel:" + data));
        mContext.startActivity(phoneIntent);
    }

    /**
     * Both known keys reply with the text "1". Any other key sends no reply at all, so the page
     * callback never runs for it.
     */
    @BaseJsInterface
    public void getLocalData(String data, String callback) {
        if (data.equals("sex")) {
            mWebView.callJs(callJS(callback, "1"));
        } else if (data.equals("userName")) {
            mWebView.callJs(callJS(callback, "1"));
        }

    }

    /**
     * Each button dismisses the dialog before replying with an empty payload. Because the dialog
     * is cancelable, dismissing it by back press or an outside tap runs neither callback.
     */
    private void showExitingDialog(String content, String cancel, String cancelCallback, String confirm, final String confirmCallback) {
        View inflate = LayoutInflater.from(mContext.getContext()).inflate(R.layout.dialog_back2, null);
        TextView tvContent = inflate.findViewById(R.id.tv_content);
        TextView tvSure = inflate.findViewById(R.id.tv_sure);
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        tvContent.setText(content);
        tvSure.setText(confirm);
        tvCancel.setText(cancel);

        Dialog dialog = new Dialog(mContext.getContext(), R.style.MyDialogSty);
        dialog.setCancelable(true);
        dialog.setContentView(inflate, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        // Listeners are attached after show(); this works because they are only needed once the
        // user taps.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mWebView.callJs(callJS(confirmCallback, ""));
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mWebView.callJs(callJS(cancelCallback, ""));
            }
        });

    }

    private String getLocationResult(String code, String latitude, String longitude) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("latitude", latitude);
            obj.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Differs from commonCallBack only in capitalisation of the name. This one calls the web view
     * on the current thread and skips the call when mWebView is null.
     */
    private void commonCallback(String callback, String params) {
        if (mWebView != null) {
            mWebView.callJs(callJS(callback, params));
        }
    }

    /**
     * Sends an empty reply to the field callback, only when it is non-empty.
     */
    public void callbackWeb() {
        if (!TextUtils.isEmpty(callback)) {
            commonCallback(callback, "");
        }
    }

    /**
     * Returns an empty map for empty or unparsable input. Values are the raw org.json objects, so
     * nested objects stay JSONObject or JSONArray and JSON null stays JSONObject.NULL. A key whose
     * value cannot be read is skipped.
     */
    @BaseJsInterface
    private Map<String, Object> parseKV(String json) {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) return map;

        JSONObject root = null;
        try {
            root = new JSONObject(json);
        } catch (Exception e) {
            return map;
        }
        Iterator<String> it = root.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                map.put(key, root.get(key));
            } catch (Exception e) {
            }
        }
        return map;
    }

    /**
     * Reply is {"networkType": code}: "0" when there is no connection, "2" for Wi-Fi, "1" for any
     * other connection. No connection is checked first, so the Wi-Fi test only runs when a network
     * exists.
     */
    @BaseJsInterface
    public void getNetworkType(String callBack) {
        JSONObject networkInfo = new JSONObject();
        try {
            if (!DeviceUtil.isHasNet(mContext.getContext())) {
                networkInfo.put("networkType", "0");
            } else if (DeviceUtil.isWifiNetwork(mContext.getContext())) {
                networkInfo.put("networkType", "2");
            } else {
                networkInfo.put("networkType", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commonCallBack(callBack,networkInfo.toString());

    }

    /**
     * If the info string parses as a JSON object, callJS passes it as an object; otherwise the
     * page receives it as a quoted string.
     */
    @BaseJsInterface
    public void getAPPInfo(String data, String callBack) {


        String baseAppInfoStr = CommonUtils.getBaseAppInfoStr();
        Log.d("0628", baseAppInfoStr);
        commonCallBack(callBack, baseAppInfoStr);
    }

    /**
     * The callback name travels in the intent extra so that SelectCityActivity can answer the page
     * after the user picks a city.
     */
    @BaseJsInterface
    public void showCityList(String data, String callBack) {
        Intent intent = new Intent(mContext.getContext(), SelectCityActivity.class);
        intent.putExtra("SELECT_CITY_CALL_BACK_KEY", callBack);
        mContext.startActivity(intent);
    }

    /**
     * Started for a result so the chosen address comes back through onActivityResult. The reply is
     * only delivered if the hosting activity forwards its result to this object.
     */
    @BaseJsInterface
    public void choiceDetailedAddressOnclick(String data, String callback) {
        this.mCallback = callback;
        Intent intent = new Intent(mContext.getContext(), WebLocationActivity.class);
        mContext.startActivityForResult(intent, REQ_LOCATION);
    }

    @BaseJsInterface
    public void getThisTaskTabConfig(String data, String callback) {
        // serializeNulls keeps fields whose value is null in the output. If no tag is set, Gson
        // writes "null"; that does not parse as a JSON object, so callJS sends it as the string
        // 'null'.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = gson.toJson(mWebView.getTag(R.id.web_task_search_params));
        commonCallBack(callback, json);
    }

    @BaseJsInterface
    public void getUnreadMsgCount(String data, String callback) {
        // The activity is the lifecycle owner, so the lambda runs each time the observed count
        // changes while the activity is alive, and the page callback can fire more than once.
        // Every call of this method registers one more observer.
        PushMsgManager.INSTANCE.getNoReadFromTypeCount(null).observe(mContext.getContext(), count -> {
            JSONObject param = new JSONObject();
            try {
                param.put("count", count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            commonCallBack(callback, param.toString());
        });
    }

    @BaseJsInterface
    public void setMsgListener(String data, String callback) {
        // Keeps the page's message-listener callback name on the web view itself, where other
        // native code can read it by the web_msg_listener id.
        mWebView.setTag(R.id.web_msg_listener, callback);
    }

    /**
     * Only works when the hosting context is MainActivity, because of the casts. A value of 1
     * hides the tab bar, 0 shows it, and any other value leaves it unchanged. A missing or
     * non-integer "hide" throws JSONException, which is caught, so no reply is sent.
     */
    @BaseJsInterface
    public void hideTabBar(String data, String callBack) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int hide = jsonObject.getInt("hide");
            if (hide == 1) {
                ((MainActivity) (mContext.getContext())).hideTabBar(true);
            } else if (hide == 0) {
                ((MainActivity) (mContext.getContext())).hideTabBar(false);
            }
            // The reply echoes the object with the flag inverted. Example: {"hide":1} hides the
            // bar and replies {"hide":0}, while {"hide":2} changes nothing and replies {"hide":1}.
            jsonObject.put("hide", hide == 1 ? 0 : 1);
            commonCallBack(callBack, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @BaseJsInterface
    public void aboutOnClick(String data, String callback) {
        Intent intent = new Intent(mContext.getContext(), AboutActivity.class);
        // The callback name is passed under the same extra key that showCityList uses for
        // SelectCityActivity.
        intent.putExtra("SELECT_CITY_CALL_BACK_KEY", callback);
        mContext.startActivity(intent);
    }

    @BaseJsInterface
    public void questionClick(String data,String callback) {
        Intent intent = new Intent(mContext.getContext(), QuestionActivity.class);
        intent.putExtra("SELECT_CITY_CALL_BACK_KEY", callback);
        mContext.startActivity(intent);
    }

    @BaseJsInterface
    public void privacyOnClick(String data, String callback) {
        Intent intent = new Intent(mContext.getContext(), PrivacyActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Logged-in users open the message list; anyone else is sent into the re-login flow instead.
     */
    @BaseJsInterface
    public void msgOnClick(String data, String callback) {
        boolean login = AppApplication.Companion.getContext().isLogin();
        if (login){
            Intent intent = new Intent(mContext.getContext(), MessageActivity.class);
            mContext.startActivity(intent);
        }else {
            ReLoginManager.INSTANCE.handleReLogin();
        }

    }

    /**
     * Unparsable JSON falls back to an empty TaskListData, so the plain task detail screen still
     * opens. Business types "2" and "3" open the accompany-diagnosis detail screen; every other
     * value, including a missing one, opens TaskDetailActivity.
     */
    @BaseJsInterface
    public void openTaskDetailonClick(String data, String callback) {
        TaskListData task;
        try {
            task = new Gson().fromJson(data, TaskListData.class);
        } catch (Exception e) {
            task = new TaskListData();
        }
        Intent intent = null;
        if ("2".equals(task.getBusinessType()) || "3".equals(task.getBusinessType())) {
            intent = new Intent(mContext.getContext(), TaskAccompanyDiagnosisDetailsActivity.class);
        } else {
            intent = new Intent(mContext.getContext(), TaskDetailActivity.class);
        }

        intent.putExtra("key_task_item_brief", task);
        mContext.startActivity(intent);
    }

    @BaseJsInterface
    public void modifyNumberClick(String data, String callback) {
        Intent intent = new Intent(mContext.getContext(), PwdVerificationActivity.class);
        // The page callback name is carried under the extra key "data".
        intent.putExtra("data", callback);
        mContext.startActivity(intent);
    }

    @BaseJsInterface
    public void bindingBankCardClick(String data, String callback) {
        Intent intent = new Intent(mContext.getContext(), MyBankCardActivity.class);
        // Request code 0 is not matched in onActivityResult, so this screen's result does not
        // reach the page.
        mContext.startActivityForResult(intent, 0);

    }

    @BaseJsInterface
    public void signLocationClick(String data, String callback) {
        // The page data must be a flat JSON object whose values Gson can read as strings;
        // mainTaskId, ivTaskId, type and businessType are passed on by name.
        Map<String, String> map = new Gson().fromJson(data, new TypeToken<Map<String, String>>() {
        }.getType());
        // An absent or empty businessType defaults to "2" before the sign-in screen opens.
        if (TextUtils.isEmpty(map.get("businessType"))) {
            map.put("businessType", "2");
        }

        LocationSignActivity.Companion.show(mContext.getContext(), map.get("mainTaskId"), map.get("ivTaskId"), map.get("type"), map.get("businessType"));
    }

    @BaseJsInterface
    public void showUserLoginVC(String data, String callback){
        String url = mWebView.getUrl();
        // Only on the page whose URL ends with index.html#/mine is the user's earlier cancellation
        // of re-login cleared first. That lets handleReLogin run again even after the user
        // dismissed it.
        if (!StringUtils.isEmpty(url)&&url.endsWith("index.html#/mine")){
            ReLoginManager.INSTANCE.setUserCancelReLogin(false);
        }
        ReLoginManager.INSTANCE.handleReLogin();
    }

    @BaseJsInterface
    public void isOpenUnlock(String data, String callback) {
        // The page sends JSON matching OpenStatus; its isOpen value reaches GestureActivity as the
        // "gesture_is_open" extra.
        OpenStatus openStatus = new Gson().fromJson(data, OpenStatus.class);
        String isOpen = openStatus.isOpen();
        Bundle bundle = new Bundle();
        bundle.putString("gesture_is_open", isOpen);
        Intent intent = new Intent(mContext.getContext(), GestureActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    /**
     * RESULT_OK is set before finish() so that whichever screen started this activity for a result
     * sees success.
     */
    @BaseJsInterface
    public void signSuccess(String data, String callback) {
        Intent intent = new Intent(mContext.getContext(), MainActivity.class);
        mContext.startActivity(intent);
        mContext.getContext().setResult(Activity.RESULT_OK);
        mContext.getContext().finish();
    }

    @BaseJsInterface
    public void getCurrentCity(String data, String callback) {
        // The SelectCityMessage carries a null first value and the callback name; a listener on
        // LiveDataBus answers the page.
        LiveDataBus.Companion.getInstance().setMessage(new SelectCityMessage(null,callback));
    }

    @BaseJsInterface
    public void userLogout(String data, String callback) {
        AppApplication.Companion.getContext().logout();
        ((MainActivity) (mContext.getContext())).hideTabBar(false);
    }

    /**
     * Agreement to ID-card collection is remembered under UserIDInfo_KEY. Once given, later calls
     * go straight to the camera-permission dialog. Refusing closes the dialog without replying to
     * the page, so the next call asks again.
     */
    @BaseJsInterface
    public void showGetUserIDInfo(String data, String callBack){
        if ("userIDInfo_value".equals(SharePreferencesUtil.getString("UserIDInfo_KEY",""))){
            identityAlertDialog(callBack);
        }else {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext.getContext())
                    .setTitle("")
                    .setMessage("为了实名认证，我们需要收集您的身份证信息！")
                    .setCancelable(false)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The agreement is saved before the next dialog opens, so it sticks
                            // even if the user then refuses camera access.
                            SharePreferencesUtil.saveString("UserIDInfo_KEY","userIDInfo_value");
                            identityAlertDialog(callBack);

                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }
    /**
     * The number comes from the "phone" field of the page's JSON. Once the user has agreed, the
     * dialer opens directly on later calls.
     */
    @BaseJsInterface
    public void serviceTelephoneOnClick(String data, String callBack){
        if ("UserIDInfo_PHONE_VALUE".equals(SharePreferencesUtil.getString("UserIDInfo_PHONE_KEY",""))){
            Map<String, String> map = new Gson().fromJson(data, new TypeToken<Map<String, String>>() {
            }.getType());

            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_DIAL);
            mIntent.setData(Uri.parse("tel:"+map.get("phone")));
            mContext.startActivity(mIntent);
        }else {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext.getContext())
                    .setTitle("")
                    .setMessage("为了更能方便的解决您的问题，客服热线需要访问您的拨打电话权限！")
                    .setCancelable(false)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> map = new Gson().fromJson(data, new TypeToken<Map<String, String>>() {
                            }.getType());

                            Intent mIntent = new Intent();
                            mIntent.setAction(Intent.ACTION_DIAL);
                            mIntent.setData(Uri.parse("tel:"+map.get("phone")));
                            mContext.startActivity(mIntent);
                            // Here the agreement is stored after the dialer is started.
                            SharePreferencesUtil.saveString("UserIDInfo_PHONE_KEY","UserIDInfo_PHONE_VALUE");
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }

    }
    /**
     * On agreement opens CameraActivity to capture the front of an ID card. The page callback
     * rides along as IDCardCallBack so the camera screen can return the result; refusing sends
     * nothing back.
     */
    public void identityAlertDialog(String callBack){
        AlertDialog alertDialog = new AlertDialog.Builder(mContext.getContext())
                .setTitle("")
                .setMessage("为了实名认证，我们需要访问您的相机，相册权限。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString("outputFilePath", mContext.getContext().getFilesDir().getPath() + "2" + ".jpg");
                        bundle.putString("contentType", "IDCardFront");
                        bundle.putString("IDCardCallBack", callBack);
                        Intent intent = new Intent(mContext.getContext(), CameraActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }
    /**
     * Same remember-once consent pattern as showGetUserIDInfo, keyed by FaceCheck_KEY, leading to
     * the face-recognition agreement dialog.
     */
    @BaseJsInterface
    public void showFaceCheck(String data, String callback){
        if ("facecheck_value".equals(SharePreferencesUtil.getString("FaceCheck_KEY",""))){
            showFaceCheckAlertDialog(callback);
        }else {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext.getContext())
                    .setTitle("")
                    .setMessage("为了核实是否本人操作，我们需要采集您的人像信息，认证通过后，将截取您的头像生成工作证，请知晓，谢谢！")
                    .setCancelable(false)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharePreferencesUtil.saveString("FaceCheck_KEY","facecheck_value");
                            showFaceCheckAlertDialog(callback);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }

    }
    /**
     * Shows the agreement text loaded from an HTML asset in a non-cancelable ProtocolDialog with a
     * countdown of 0. Its confirm listener opens a second dialog for camera access; agreeing there
     * records SYS_KEY and starts FaceDetectActivity with the callback under "Face_callback".
     */
    public void showFaceCheckAlertDialog(String callback){
        ProtocolDialog dialog = new ProtocolDialog(mContext.getContext());
        dialog.setCountTime(0);
        dialog.setCancelable(false);
        dialog.setTitleText("人脸识别服务协议");
        dialog.setConfirmText("本人已阅读并同意");
        String content = FileUtil.getAssetsString(mContext.getContext(), "人脸识别服务协议.html");
        dialog.setContentText(content);

        dialog.setOnProtocolListener(() -> {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext.getContext())
                    .setTitle("")
                    .setMessage("为了实名认证，我们需要访问您的相机，相册权限。")
                    .setCancelable(false)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharePreferencesUtil.saveString("SYS_KEY", "SysTem_jurisdiction");
                            Intent intent = new Intent(mContext.getContext(), FaceDetectActivity.class);
                            intent.putExtra("Face_callback", callback);
                            mContext.startActivity(intent);
                        }
                    })
                    .setNegativeButton("拒绝", (dialog1, which) -> {

                    }).show();
        });
    dialog.show();

}
    /**
     * Only acts inside WebActivity: posting a LoginMessage on LiveDataBus lets listeners react
     * before this screen finishes.
     */
    @BaseJsInterface
        public void closePersonalInfo(String data, String callBack){
       if(mContext instanceof WebActivity){
           LoginMessage loginMessage = new LoginMessage();
           LiveDataBus.Companion.getInstance().setMessage(loginMessage);
           mContext.getContext().finish();
        }
    }

    /**
     * Outside a WebActivity this does nothing.
     */
    @BaseJsInterface
    public void nativeGoBack(String data, String callback) {
        if (mContext instanceof WebActivity){
            ((WebActivity) mContext).finish();
        }
    }
    /**
     * The filter data is returned twice: as the RESULT_OK extra "taskCondition" for the screen
     * that started this one, and in the static taskConditionInfo.
     */
    @BaseJsInterface
    public void searchOnClick(String data, String callback) {
        //此处用web向native发送任务筛选条件
        if(mContext instanceof WebActivity){
            taskConditionInfo = data;
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_TASK_CONDITION,data);
            mContext.getContext().setResult(Activity.RESULT_OK,intent);
            ((WebActivity) mContext).finish();
        }
    }

    @BaseJsInterface
    public void appVersion(String callBack) {
    }
    /**
     * Opens the camera through PictureSelector and answers with a JSON description of the captured
     * image. A cancel, a refused consent dialog or a denied permission replies through onCancel
     * with null, which callJS turns into the string 'null'.
     */
    @BaseJsInterface
    public void showCPImagePickerVCWithCamera(String data, String callback) {
        //调用相机
        OnResultCallbackListener<LocalMedia> listener = new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> list) {
                // An empty list gives "{}". Each item writes the same keys into one object, so
                // with several items only the last one's fields remain.
                JSONObject object = new JSONObject();
                if (!list.isEmpty()) {
                    for (LocalMedia localMedia : list) {
                        File file = new File(getActualPath(mContext.getContext(), localMedia));
                        try {
                            String data64 = Base64Util.toBase64(file);
                            String type = FileUtil.getMIMEType(file.getPath());
                            // Builds a data URL. Example: a JPEG yields "data:image/jpeg;base64,"
                            // followed by the encoded bytes, provided getMIMEType returns
                            // image/jpeg.
                            String dataFileKey = String.format("data:%s;base64,%s", type, data64);
                            object.put("url", file.getPath());
                            object.put("imagefilekey", dataFileKey);
                            object.put("lastModified", file.lastModified());
                            object.put("name", file.getName());
                            object.put("size", FileUtil.getFileSize(file));
                            object.put("type", type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                commonCallBack(callback, object.toString());
            }

            @Override
            public void onCancel() {
                commonCallBack(callback, null);
            }
        };

        // The selection model is configured once, before the permission check, so the direct path
        // and the grant callback both open the same camera setup.
        PictureSelectionModel pictureSelectModel = PictureSelector.create(mContext.getContext())
                .openCamera(PictureMimeType.ofImage()).imageEngine(MyGlideEngine.createGlideEngine())
                .minimumCompressSize(100).synOrAsy(false).isWeChatStyle(true)
                .isPreviewImage(true);


        // With storage permission already granted the camera opens at once. Otherwise a consent
        // dialog comes first, and the system permission request runs only after the user agrees.
        if (PermissionUtils.hasSelfPermissions(mContext.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            pictureSelectModel.forResult(listener);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext.getContext());
            String message = "为方便影像资料上传或智能识别功能，我们需要访问您的相机，相册权限。";
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("同意", (dialog, which) -> {
                PAPermissionsDispatcher.getInstance().setPermissionListener(new PAPermissionsDispatcher.OnPermissionListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        pictureSelectModel.forResult(listener);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode) {
                        listener.onCancel();
                    }
                });
                // Request code 1 with the STORAGE group; the listener set just above is the one
                // the dispatcher reports to.
                PAPermissionsDispatcher.getInstance().showPermissionWithCheck(mContext.getContext(), 1, PermissionUtils.STORAGE);
            });
            builder.setNegativeButton("拒绝", (dialog, which) -> {
                listener.onCancel();
            });
            builder.show();
        }
    }
    /**
     * Tries candidate paths in order, keeping the first non-empty one: the real path, a content
     * URI resolved to a file path, the raw path, then the Android Q copy path. If all are empty it
     * returns "" rather than null.
     */
    private String getActualPath(Context context, LocalMedia media) {
        String path = media.getRealPath();
        if (StringUtils.isEmptyNull(path) && PictureMimeType.isContent(media.getPath())) {
            path = PictureFileUtils.getPath(context, Uri.parse(media.getPath()));
        }
        if (StringUtils.isEmptyNull(path)) {
            path = media.getPath();
        }
        if (StringUtils.isEmptyNull(path)) {
            path = media.getAndroidQToPath();
        }
        if (StringUtils.isEmptyNull(path)) {
            path = "";
        }
        return path;
    }


    /**
     * The hosting activity has to pass its results here. A cancelled or failed pick sends nothing
     * back, so the page callback never fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQ_LOCATION is started by choiceDetailedAddressOnclick. Only the most recent
        // mCallback is kept, so a second pick started before this result replaces the first
        // caller's callback.
        if (requestCode == REQ_LOCATION && resultCode == Activity.RESULT_OK) {

            String locationName = data.getStringExtra("data");
            Map<String, String> map = new HashMap<>();
            map.put("locationAddress", locationName);
            // The reply is a JSON object with the single key locationAddress, holding the name
            // returned under the extra "data".
            String callbackValue = new Gson().toJson(map);
            commonCallBack(mCallback, callbackValue);
        }

    }
}
