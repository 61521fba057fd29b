/*
 * Coordinates Android runtime permission requests for BaseActivity screens through one lazily
 * created shared instance. A caller sets a listener, calls showPermissionWithCheck, then forwards
 * the activity's permission result to onRequestPermissionsResult. The rationale flag saved in the
 * first call is read in the second, so the two calls must be paired for the same request. Outcomes
 * reach the single listener as granted or denied, together with the request code. showDialog
 * separately limits prompts to one per two days per permission, using stored timestamps.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils.permission;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil;

import java.util.List;

public class PAPermissionsDispatcher {

    /**
     * Whether the rationale check was true just before the latest system request; it is compared
     * with the same check after a denial.
     */
    private boolean beforeRequest = false;
    private static PAPermissionsDispatcher instance;
    /**
     * Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000.
     */
    private static final long REQ_TIME = 2 * 24 * 60 * 60 * 1000;

    private PAPermissionsDispatcher() {
    }

    public static PAPermissionsDispatcher getInstance() {
        // Locking on the class stops two threads from each creating an instance on first use.
        synchronized (PAPermissionsDispatcher.class) {
            if (instance == null) {
                instance = new PAPermissionsDispatcher();
            }
        }
        return instance;
    }

    /**
     * Returns false if any of the permissions was stamped less than REQ_TIME ago. Only when none
     * were does it stamp all of them with the current time and return true. A missing key reads as
     * 0, so the first call returns true. For example, with a stamp at T, a call at T plus one day
     * returns false.
     */
    public boolean showDialog(String[] permissions) {
        long req_time = System.currentTimeMillis();
        for (String permission : permissions) {
            long oldtime = SharePreferencesUtil.getLong("permission_req_time---" + permission, 0L);
            if (req_time < oldtime + REQ_TIME) {
                return false;
            }
        }
        for (String permission : permissions) {
            SharePreferencesUtil.saveLong("permission_req_time---" + permission, req_time);
        }
        return true;
    }

    public interface OnPermissionListener {
        /**
         * 授予权限
         *
         * @param requestCode 请求code
         */
        void onPermissionsGranted(int requestCode);

        /**
         * 拒绝权限
         *
         * @param requestCode 请求code
         */
        void onPermissionsDenied(int requestCode);
    }

    /**
     * Only one listener is held, and setting a new one replaces the previous one.
     */
    private OnPermissionListener onPermissionListener;

    public void setPermissionListener(OnPermissionListener l) {
        this.onPermissionListener = l;
    }

    private OnPermissionListener getCurrentPermissionListener() {
        return onPermissionListener;
    }

    /**
     * 请求权限
     *
     */
    public void showPermissionWithCheck(BaseActivity activity, int requestCode, String[] permissions) {
        PermissionUtils.sortGrantedAndDeniedPermissions(activity, permissions);
        // When everything is already held, granted is reported without asking the system. With no
        // listener set this branch is skipped, so the system request below is still made.
        if (PermissionUtils.hasSelfPermissions(activity, permissions) && getCurrentPermissionListener() != null) {
            getCurrentPermissionListener().onPermissionsGranted(requestCode);
        } else {
            // Saved before the request so that the result handler can tell whether the rationale
            // state changed across the dialog.
            beforeRequest = PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions);
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(BaseActivity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Without a listener the result is dropped, and beforeRequest keeps its value.
        if (getCurrentPermissionListener() == null) {
            return;
        }
        // 当targetSdk小于23且为未授予的权限
        if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, permissions)) {
            getCurrentPermissionListener().onPermissionsDenied(requestCode);
        } else {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                getCurrentPermissionListener().onPermissionsGranted(requestCode);
            } else {
                boolean reqShow = PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions);
                // A false rationale check both before the request and after the denial is the
                // state Android reports once the user has chosen not to be asked again. In that
                // case the app's system details screen is opened so the permission can be granted
                // by hand, and denial is still reported afterwards.
                if (!beforeRequest && !reqShow) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", AppApplication.Companion.getContext().getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
                getCurrentPermissionListener().onPermissionsDenied(requestCode);
            }
        }
    }


    /**
     * Builds a prompt naming the denied permission groups between a fixed prefix and suffix. A
     * single permission adds its group label and a space, or nothing if no group matches.
     */
    private StringBuilder getUnShowPermissionsMessage(List<String> deniedPermissions) {
        StringBuilder sb = new StringBuilder();
        sb.append("您已关闭了");
        if (deniedPermissions.size() == 1) {
            String permission = deniedPermissions.get(0);
            if (permission.contains("CALENDAR")) {
                sb.append("日历").append(" ");
            } else if (permission.contains("CAMERA")) {
                sb.append("相机").append(" ");
            } else if (permission.contains("CONTACTS") || permission.equals(Manifest.permission.GET_ACCOUNTS)) {
                sb.append("通讯录").append(" ");
            } else if (permission.contains("LOCATION")) {
                sb.append("定位").append(" ");
            } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                sb.append("耳麦").append(" ");
            } else if (permission.contains("PHONE") || permission.contains("CALL_LOG") || permission.contains("ADD_VOICEMAIL")
                    || permission.contains("USE_SIP") || permission.contains("PROCESS_OUTGOING_CALLS")) {
                sb.append("电话").append(" ");
            } else if (permission.contains("BODY_SENSORS")) {
                sb.append("身体传感").append(" ");
            } else if (permission.contains("SMS") || permission.contains("RECEIVE_WAP_PUSH") || permission.contains("RECEIVE_MMS") || permission.contains("READ_CELL_BROADCASTS")) {
                sb.append("短信").append(" ");
            } else if (permission.contains("STORAGE")) {
                sb.append("手机存储").append(" ");
            }


        } else {
            // With several permissions, each group label is added at most once, tracked by these
            // flags. A permission whose group was already added falls through to the later checks.
            boolean hasCALENDAR = false, hasCAMERA = false, hasCONTACTS = false, hasLOCATION = false,
                    hasRECORD_AUDIO = false, hasPHONE = false, hasBODY_SENSORS = false, hasSMS = false, hasSTORAGE = false;
            for (int i = 0; i < deniedPermissions.size(); i++) {
                String permission = deniedPermissions.get(i);
                if ((permission.contains("CALENDAR")) && !hasCALENDAR) {
                    sb.append("日历");
                    hasCALENDAR = true;
                } else if (permission.contains("CAMERA") && !hasCAMERA) {
                    sb.append("相机");
                    hasCAMERA = true;
                } else if ((permission.contains("CONTACTS") || permission.equals(Manifest.permission.GET_ACCOUNTS)) && !hasCONTACTS) {
                    sb.append("通讯录");
                    hasCONTACTS = true;
                } else if (permission.contains("LOCATION") && !hasLOCATION) {
                    sb.append("定位");
                    hasLOCATION = true;
                } else if (permission.equals(Manifest.permission.RECORD_AUDIO) && !hasRECORD_AUDIO) {
                    sb.append("耳麦");
                    hasRECORD_AUDIO = true;
                } else if ((permission.contains("PHONE") || permission.contains("CALL_LOG") || permission.contains("ADD_VOICEMAIL")
                        || permission.contains("USE_SIP") || permission.contains("PROCESS_OUTGOING_CALLS")) && !hasPHONE) {
                    sb.append("电话");
                    hasPHONE = true;
                } else if (permission.contains("BODY_SENSORS") && !hasBODY_SENSORS) {
                    sb.append("身体传感");
                    hasBODY_SENSORS = true;
                } else if ((permission.contains("SMS") || permission.contains("RECEIVE_WAP_PUSH") || permission.contains("RECEIVE_MMS") || permission.contains("READ_CELL_BROADCASTS")) && !hasSMS) {
                    sb.append("短信");
                    hasSMS = true;
                } else if (permission.contains("STORAGE") && !hasSTORAGE) {
                    sb.append("手机存储");
                    hasSTORAGE = true;
                }
                // A space follows every item except the last, even an item that added no label.
                // For example, CAMERA then READ_CONTACTS gives the camera label, a space, then the
                // contacts label; an empty list yields only the prefix and suffix.
                if (i < deniedPermissions.size() - 1) {
                    sb.append(" ");
                }
            }
        }
        sb.append("访问权限，为了保证功能的正常使用，请允许此功能");
        return sb;
    }
}
