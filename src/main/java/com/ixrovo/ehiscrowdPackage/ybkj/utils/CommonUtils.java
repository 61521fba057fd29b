/*
 * Static helpers shared by the app: connectivity checks, a process-wide activity list, toast
 * shortcuts, null-or-blank string tests, package version lookup, soft keyboard control, speaker
 * and earpiece routing, permission checks, hashing, key derivation and JSON parsing of broadcast
 * messages. Most methods stand alone, but some chain: StringIsNull feeds StringReplaceNull, which
 * feeds getStringFilteNull, and getLinkMesssageTitle parses the result of getLifeSingleContent.
 * The audio methods decide whether they succeeded by reading back the mode they just set. The only
 * mutable shared state is the static activity list, which add and remove change and finishProgram
 * walks. getBaseAppInfoStr gathers version, device and stored login data into one JSON string.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig;
import com.wiseapm.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	private static final String TAG = CommonUtils.class.getSimpleName();

	public static final String SHARED_CONFIG_FILE_NAME = "shared_config";

	public static final String IP_FLAG_REC = "0";
	public static final String IP_FLAG_PAY = "1";

	// 弹出错误信息dialog
	public static final int MSG_SHOW_ALERTDIALOG = 0x01;

	// 判断网络是否打开
	public static boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any network the system knows of is CONNECTED, not only the
		// active one; a missing service or a null array gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 判断网络是否是wifi
	public static boolean isWifiNetwork(Context context) {
		// Only the active network is checked, and with no active network the answer is false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null)
			return false;
		else
			return ConnectivityManager.TYPE_WIFI == ni.getType();
	}

	// 管理activity
	private static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * Removes by equals; an activity that is not in the list is ignored.
	 */
	public static void remove(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Appends without a duplicate check, so adding the same activity twice leaves two entries, and
	 * a single remove takes out only the first.
	 */
	public static void add(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Hands out the live static list, so changes a caller makes also change what finishProgram
	 * finishes.
	 */
	public static List<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * Calls finish on each registered activity in insertion order; the list is not cleared here,
	 * so entries leave it only through remove.
	 */
	public static void finishProgram() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	/*
	 * Toast显示信息
	 */
	public static void ShowToastMsg(Context context, String msg, int showTime) {
		// Null or blank text shows nothing; showTime goes to Toast unchanged, so it is expected to
		// be LENGTH_SHORT or LENGTH_LONG.
		if (!StringIsNull(msg))
			Toast.makeText(context, msg, showTime).show();
	}

	/*
	 * Taost显示信息
	 */
	public static void ShowToastMsg(Context context, int msg, int showTime) {
		// Resolves the string resource first, then reuses the text overload so the blank check
		// still applies.
		String msgStr = context.getString(msg);
		ShowToastMsg(context, msgStr, showTime);
	}

	public static void ShowToastMsg(Context context) {
		String msgStr = "";
		if (!StringIsNull(msgStr))
			Toast.makeText(context, msgStr, Toast.LENGTH_LONG).show();
	}

	public static void ShowToastMsg(final Context ctx, final String msg, final int showTime, Handler handler) {
		// Posts the toast to the handler's thread, so this can be called from a background thread
		// when the handler is bound to the main looper.
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonUtils.ShowToastMsg(ctx, msg, showTime);
			}
		});
	}

	/*
	 * 判断字符串是否为空
	 */
	public static boolean StringIsNull(String str) {
		// Whitespace-only text counts as empty because of trim, e.g. '   ' returns true.
		return str == null || "".equals(str.trim());
	}

	// 判断字符串是否为空或为null
	public static boolean StringReplaceNull(String str) {
		// Also treats the literal four-letter text null as empty; the comparison is case-sensitive
		// and untrimmed, so ' null' or 'NULL' are not caught.
		return StringIsNull(str) || str.equals("null");
	}

	// 判断字符串是否为空或为null
	public static String getStringFilteNull(String str, String tString) {
		// Returns the fallback tString for null, blank or 'null' input, and otherwise the original
		// string, untrimmed.
		if (StringReplaceNull(str)) {
			return tString;
		}
		return str;
	}

	/***
	 * 返回当前程序版本号
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails, so callers get 0 rather than an exception.
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/***
	 * 返回当前程序版本名
	 */
	public static String getVersionName(Context context) {
		// Stays null if the lookup fails, so callers must handle a null name.
		String versionName = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * -------- 将一个含有汉字的字符串按照字节数进行截断
	 * 
	 * @param inputString
	 *            字符串
	 * @param byteNum
	 *            截断的字节数
	 */
	public static String splitIt(String inputString, int byteNum) {
		// Cuts by bytes in the platform default charset and appends '...'. If the byte at the cut
		// position is negative, meaning it is part of a multibyte character, the cut moves one
		// byte earlier. E.g. a 10-byte ASCII string with byteNum 4 gives its first 4 characters
		// plus '...'. Strings no longer than byteNum come back unchanged, and a byteNum of 0 or
		// less only prints a message.
		String tempStr = inputString;
		byte bt[] = inputString.getBytes();
		System.out.println("Length of this String ===>" + bt.length);
		if (bt.length > byteNum) {
			if (byteNum > 1) {
				if (bt[byteNum] < 0) {// 负数，说明截取位置处于一个汉字编码的字节中间，此处把bt[byteNum]作为第一个二进制位，以求出它进的真实整数表示.
										// byteNum - 1是截取的
										// 字符串,最后一位的真正截取位置
					pBinInt("bt[byteNum]", bt[byteNum]);
					// Dropping one byte can still leave part of a character that is three or more
					// bytes long; decoding turns such leftovers into U+FFFD, which the return
					// statement strips out.
					tempStr = new String(bt, 0, byteNum - 1) + "...";
					System.out.println(tempStr);
				} else {
					tempStr = new String(bt, 0, byteNum) + "...";
					System.out.println(tempStr);
				}
			} else if (byteNum == 1) {
				if (bt[byteNum] < 0) {
					tempStr = new String(bt, 0, byteNum - 1) + "...";
					System.out.println(tempStr);
				} else {
					tempStr = new String(bt, 0, byteNum) + "...";
					System.out.println(tempStr);
				}
			} else {
				System.out.println("输入错误！！！请输入大于零的整数：");
			}
		}
		// 去掉unicode乱码（\ufffd）
		return tempStr.contains("\ufffd") ? tempStr.replace("\ufffd", "") : tempStr;
	}

	/**
	 * Prints n as 32 binary digits from bit 31 down, e.g. -1 prints 32 ones and 5 prints 29 zeros
	 * followed by 101; splitIt uses it only as a console trace.
	 */
	static void pBinInt(String pStr, int n) {
		int i;
		System.out.println(pStr + ", int: " + n + ", binary: ");
		System.out.print("   ");
		for (i = 31; i >= 0; i--) {
			if ((1 << i & n) != 0) {
				System.out.print("1");
			} else {
				System.out.print("0");
			}
		}
		System.out.println();
	}

	/**
	 * 从界面来隐藏软键盘，从测试来看，会比inputManager.hideSoftInputFromInputMethod(((
	 * ContainerActivity) this.context).getWindow().peekDecorView()
	 * .getWindowToken(),0);来得彻底
	 * 
	 * @param activity
	 */
	public static void hideSoftKeyboard(Activity activity) {
		// Without a focused view there is no window token to give the input method, so nothing is
		// hidden.
		View view = activity.getCurrentFocus();
		if (view == null) {
			return;
		}
		((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
	}

	/**
	 * True only when Build.BRAND equals the fixed brand name, ignoring case.
	 */
	@SuppressWarnings("deprecation")
	public static boolean checkMobilePhoneBrand() {
		Build bd = new Build();
		if (bd.BRAND.equalsIgnoreCase("meizu"))
			return true;
		else
			return false;
	}

	/**
	 * Returns the value of the SDK framework.
	 */
	public static int getSDKVersionValue() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Converts full-width characters to half-width. The ideographic space 12288 becomes the ASCII
	 * space 32, and each code from 65281 to 65374 drops by 65248, e.g. full-width A at 65313
	 * becomes 65, 'A'. All other characters are kept.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {// 空格特殊处理
				c[i] = (char) 32;

			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public static boolean isAppOnForeground(Context context) {
		// Uses the application context, so the result does not depend on which activity calls it.
		// The result is true only when the process whose name equals the package name has
		// foreground importance; processes of the app with other names are not checked.
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取当前时间，返回格式为yyyyMMdd
	 * 
	 * @return
	 */
	public static String getTime() {
		// A fresh formatter is built on each call because SimpleDateFormat is not thread-safe; it
		// formats in the device's default time zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		return sf.format(new Date());
	}

	/**
	 * Reads in 1024-byte chunks until end of stream and decodes all the bytes at once, so
	 * multibyte characters split across chunks still decode correctly. The stream is not closed
	 * here, and an unknown encoding name throws.
	 */
	public static String InputStreamTOString(InputStream in, String encoding) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;

		while ((count = in.read(data, 0, 1024)) != -1) {
			outStream.write(data, 0, count);
		}
		data = null;
		return new String(outStream.toByteArray(), encoding);
	}

	/**
	 * 
	 * 用src+src翻转构建字符串，重复至不少于48位后取前48位中的偶数位
	 * 
	 * return session_key
	 */
	public static String buildSessionKey(String src) {
		// Joins src with its reverse, doubles the result until it has at least 48 characters, then
		// keeps the characters at even indices 0 to 46, so non-empty input always gives 24
		// characters. E.g. 'abc' gives 'abccba', which doubles to 12, 24 and then 48 characters;
		// the even picks are 'acb' repeated eight times. Null or empty src gives an empty string.
		String sessionKey = "";
		if (src == null || src.isEmpty())
			return sessionKey;

		StringBuilder sb2 = new StringBuilder(src);
		sessionKey = src + sb2.reverse();
		while (sessionKey.length() < 48) {
			sessionKey += sessionKey;
		}

		sb2 = new StringBuilder();
		for (int i = 0; i < 48; i += 2) {
			sb2.append(sessionKey.charAt(i));
		}
		sessionKey = sb2.toString();
		return sessionKey;
	}

	/**
	 * 到的单方广播的时候，通过该方法获取content，消息盒子链消息的类型(消息盒子中的标题就是取的content里面的name)
	 * 
	 * @param msg
	 * @return
	 */
	public static String getLifeSingleContent(String msg) {
		// Any parse failure is printed and swallowed, so callers get an empty string alike for
		// missing, non-JSON or content-less messages.
		String content = "";
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject json = new JSONObject(msg);
				content = json.optString("content", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 取content中的name，就是消息列表中的标题
	 * 
	 * @param msg
	 * @return
	 */
	public static String getLinkMesssageTitle(String msg) {
		String title = "";
		// Parses twice: the content field must itself hold JSON object text containing name, and
		// content that is not JSON yields an empty title.
		String content = CommonUtils.getLifeSingleContent(msg);
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject json = new JSONObject(content);
				title = json.optString("name", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return title;
	}

	/**
	 * 获取生活广播和生活单方的类型
	 * 
	 * @return
	 */
	public static String getLifeSingleType(String msg) {
		String type = "";
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject json = new JSONObject(msg);
				// Defaults to '1' when type is missing, but an empty msg or a parse failure
				// returns an empty string instead.
				type = json.optString("type", "1");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return type;
	}

	/**
	 * 获取用户id
	 * 
	 * @return
	 */
	public static Set<String> getLifeSingleUsernames(String msg) {

		// The set drops duplicate ids and keeps no order; ids are not trimmed, so 'a, b' yields
		// 'a' and ' b'.
		Set<String> userNames = new HashSet<>();
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject json = new JSONObject(msg);
				// "usernames" 为逗号分隔的用户id
				String usernames = json.optString("usernames");
				if (!TextUtils.isEmpty(usernames)) {
					// split keeps leading and inner empty pieces, so ',a' also adds an empty id.
					String[] temp = usernames.split(",");
					for (int i = 0; temp != null && i < temp.length; i++) {
						userNames.add(temp[i]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userNames;
	}

	/**
	 * 键盘弹出隐藏
	 *
	 */

	public static void hideSoftKeyBoardView(Context context, EditText view) {
		// A null context or view makes this a no-op.
		if (context != null && view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
		}

	}

	/**
	 * 显示键盘
	 * 
	 * @param context
	 * @param view
	 */
	public static void showSoftKeyBoardView(Context context, EditText view) {
		if (context != null && view != null) {
			// Focus is forced first because showSoftInput acts only on a focused view; the input
			// service comes from the view's own context.
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
		}

	}

	/**
	 * 切换扬声器和听筒播放模式
	 * 
	 * @param mContext
	 * @param on
	 *            true 扬声器打开,false 听筒打开
	 */
	public static boolean setSpeakerphone(Context mContext, boolean on) {
		// Speaker mode pairs speakerphone on with MODE_NORMAL. Earpiece mode turns speakerphone
		// off and uses MODE_IN_COMMUNICATION on SDK 20 and above, or MODE_IN_CALL below that.
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (on) {
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audioManager.setSpeakerphoneOn(false);// 关闭扬声器
			// 把声音设定成Earpiece（听筒）出来，设定为正在通话中
			audioManager.setMode(isHeightVersion() ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_IN_CALL);
		}
		// True when the read-back mode matches the request, e.g. asking for the speaker and then
		// finding MODE_NORMAL; false if the system did not apply the change.
		return on == isSpeakerPhoneMode(mContext) ? true : false;
	}

	/**
	 * 判断是否为扬声器播放模式
	 * 
	 * @param mContext
	 */
	public static boolean isSpeakerPhoneMode(Context mContext) {
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Any mode other than MODE_NORMAL, ringtone mode included, counts as earpiece.
		return audioManager.getMode() == AudioManager.MODE_NORMAL;
	}

	public static boolean hasAudioPermission(Context mContext) {
		// Probes by switching to the opposite route and then back to the original one. It returns
		// true only if both switches read back as requested; if the first switch fails, the
		// restoring call is skipped.
		boolean mSpeakerPhoneMode = isSpeakerPhoneMode(mContext);
		if (setSpeakerphone(mContext, !mSpeakerPhoneMode))
			return setSpeakerphone(mContext, mSpeakerPhoneMode);
		else
			return false;
	}

	/**
	 * 是否是数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// The pattern allows zero digits, so an empty string counts as numeric, while signs,
		// decimal points and spaces do not.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns whether the SDK framework version is at least 20.
	 */
	public static boolean isHeightVersion() {
		return Build.VERSION.SDK_INT >= 20;

	}

	/**
	 * Returns the value of the SDK framework is lower or equal to 2.3(10).
	 */
	public static boolean is233Version() {
		return Build.VERSION.SDK_INT <= 10;
	}

	public static <T> boolean isEmptyList(List<T> list) {
		return list == null || list.size() == 0;
	}

	/**
	 * 判断是否是M以上版本
	 * 
	 * @return
	 */
	public static boolean isMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * 判断是否缺少权限
	 * 
	 * @param context
	 * @param permission
	 * @return
	 */
	public static boolean lacksPermissions(Context context, String... permission) {
		// Returns true as soon as one permission is missing; when no permissions are passed it
		// returns false.
		for (String p : permission) {
			if (lacksPermission(context, p)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否缺少权限
	 * 
	 * @param context
	 * @param permission
	 * @return
	 */
	public static boolean lacksPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
	}

	public static String sha512(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		String resultString = "";
		try {
			// Hashes the bytes in the platform default charset and hex-encodes each byte, padded
			// to two digits: byte 5 becomes '05' and byte -1 becomes 'ff', so the result has 128
			// characters. Empty input gives an empty string, and so does an exception from
			// getInstance.
			MessageDigest md = MessageDigest.getInstance("sha-512");
			byte[] resultByte = md.digest(str.getBytes());
			for (byte b : resultByte) {
				String hexString = Integer.toHexString(b & 0xff);
				if (hexString.length() == 1) {
					hexString = '0' + hexString;
				}
				resultString += hexString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}

	/**
	 * 列表去重
	 *
	 * @param list
	 */
	public static void removeDuplicate(List list) {
		// Keeps the first occurrence of each element in its original order, compared with equals,
		// e.g. [a, b, a, c] becomes [a, b, c]. The list is refilled in place, so it must be
		// modifiable.
		if (list == null || list.size() <= 0) {
			return;
		}

		List tempList = new ArrayList<>();

		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (!tempList.contains(list.get(i))) {
				tempList.add(list.get(i));
			}
		}
		list.clear();
		list.addAll(tempList);
	}

	/**
	 * 获取基本的app的信息及用户信息：appBaseInfo（appVersion、osVersion、navBarHigh、deviceId），
	 * 以及登录后的userInfo（token字段改名为authToken），userInfo可为空
	 * 
	 * @return String
	 */
	public static String getBaseAppInfoStr() {
		// Builds {appBaseInfo: {appVersion, osVersion, navBarHigh, deviceId}, userInfo}. userInfo
		// is the stored login JSON with token renamed to authToken, and it is left out when no
		// login data is stored. navBarHigh is the status bar height converted to dp.
		JSONObject json = new JSONObject();
		JSONObject appBaseInfo = new JSONObject();
		try {
			appBaseInfo.put("appVersion", getVersionCode(AppApplication.Companion.getContext()));
			appBaseInfo.put("osVersion", CommonUtils.getSDKVersionValue());
			appBaseInfo.put("navBarHigh", DeviceUtil.px2dip(AppApplication.Companion.getContext(), DeviceUtil.getStatusBarHeight()));
			appBaseInfo.put("deviceId", DeviceUtil.getDeviceId());
			json.put("appBaseInfo", appBaseInfo);
			String loginData = BaseConfig.INSTANCE.getLoginData();
			if (loginData != null) {
				// A JSONException, including login data that is not a JSON object, stops the build
				// and returns what was added so far, e.g. only appBaseInfo.
				JSONObject loginObject = new JSONObject(loginData);
				if (loginObject.has("token")) {
					String token = loginObject.getString("token");
					loginObject.remove("token");
					loginObject.put("authToken", token);
				}
				json.put("userInfo", loginObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString();
	}

}
