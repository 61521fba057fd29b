/*
 * Shows a gesture-pattern screen that either logs the user in or re-verifies a logged-in user,
 * chosen by the "MODE" intent extra. onCreate builds the views and ties LoginViewModel's
 * gesture-login result to one handler that counts failures and decides where to go next. A
 * LiveDataBus listener shows a progress dialog for type-5 gesture messages, and each result
 * dismisses it. A successful login-mode gesture goes through the notice-agreement check to the
 * main or sign screen. A successful check-mode gesture returns RESULT_OK and posts
 * GestureCheckMessage(1).
 */
package com.ixrovo.ehiscrowdPackage.ybkj.gesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication;
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage;
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.GestureCheckMessage;
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.GestureMessage;
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.base.GestureBaseActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.custom.EasyGestureLockLayout;
import com.ixrovo.ehiscrowdPackage.ybkj.manager.ReLoginManager;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.LoginActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.MainActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.SignActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil;
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.GestureViewModel;
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.LoginViewModel;
import com.wiseapm.agent.android.harvest.ActivityInfo;
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils;

public class GesturePwdCheckActivity extends GestureBaseActivity {

    public static String MODE_CHECK = "mode_check";// 验证手势密码模式
    public static String MODE_LOGIN = "mode_login";// 登陆模式
    /**
     * Decremented once per "false" result in either mode. Starting at 5, the fifth wrong pattern
     * brings it to 0 and closes the screen.
     */
    private Integer tryCount = 5;
    private GestureViewModel viewModel;
    EasyGestureLockLayout layout_parent;
    TextView tv_go;
    private Context mContext;

    /**
     * Stays null when the extra is absent. Then no success or failure branch runs, and onDestroy
     * treats the screen as a login.
     */
    private String mode = null;//模式 表示 该界面是用来登录还是来校验

    /**
     * Set only on a "true" result; onDestroy reads it to decide whether the re-login was
     * cancelled.
     */
    private boolean userLoginSuccess = false;


    private AlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gesture_pwd_check);
        // initView must run first because initLayoutView uses layout_parent and tv_go. mode is
        // parsed afterwards, which works because the observer only reads it when a result arrives.
        initView();
        initLayoutView();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // bundle.get plus toString accepts an extra of any type, whereas initView reads the
            // same key with getStringExtra.
            Object modeObj = bundle.get("MODE");
            if (null != modeObj) {
                mode = modeObj.toString();
            }
        }

        //获取手势锁通知的回调
        viewModel = ViewModelProviders.of(this).get(GestureViewModel.class);
        LiveDataBus.Companion.getInstance().getObserve().observe(this,new Observer<BaseMessage>() {
            @Override
            public void onChanged(BaseMessage baseMessage) {
                // Only a GestureMessage of type 5 reacts; other bus messages are ignored.
                if(baseMessage instanceof GestureMessage && ((GestureMessage)baseMessage).getType()==5){
                    showProgressDialog();
                }
            }
        });


        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        //手势锁登录时取消 标记用户取消登录 (a check of the gesture is not a login)
        if (!MODE_CHECK.equals(mode)) ReLoginManager.INSTANCE.setUserCancelReLogin(!userLoginSuccess);
        super.onDestroy();
    }

    private void initView(){
        tv_go = findViewById(R.id.tv_forget_pwd);
        layout_parent = (EasyGestureLockLayout) findViewById(R.id.layout_parent);
        // Outside check mode the stored nickname is blanked and the app watermark removed before
        // the new login.
        if (!MODE_CHECK.equals(getIntent().getStringExtra("MODE"))) {
            SharePreferencesUtil.saveString("user_nickname","" );
            AppApplication.Companion.getContext().setWatermark(null);
        }
    }

    /**
     * Runs only after a successful login-mode gesture. It registers two observers: isYouAgree
     * decides whether to show the non-cancelable rules dialog, and isSignTyp picks the next screen
     * and finishes this one.
     */
    protected void getNoticeAgreedText() {
        final LoginViewModel loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.getNoticeAgreed();
        loginViewModel.isYouAgree().observe(this, str -> {
            if (str.equals("N")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("《就医理赔管家平台奖惩规则》");
                builder.setMessage(R.string.login_jcjz);
                /**
                 * 更新用户同意状态，N表示不同意
                 */
                builder.setPositiveButton("不同意", (dialog, which) -> {
                    loginViewModel.getNoticeAgreedTyp( "N");
                    Toast.makeText( this, "登录成功！", Toast.LENGTH_SHORT ).show();
                });
                /**
                 * 更新用户同意状态，Y表示同意
                 */
                builder.setNegativeButton("同意", (dialog, which) -> {
                    loginViewModel.getNoticeAgreedTyp( "Y");
                    Toast.makeText( this, "登录成功！", Toast.LENGTH_SHORT ).show();
                });
                builder.show();
            } else {
                // When the answer is not "N", the rules dialog is skipped and the success toast
                // shows at once.
                Toast.makeText( this, "登录成功！", Toast.LENGTH_SHORT ).show();
                loginViewModel.haveSignAgreedSuccess();
            }
        });
        loginViewModel.isSignTyp().observe(this, str1 -> {
            // Any value other than the exact string "true" routes to SignActivity.
            if (str1.equals("true")) {
                Intent mIntent = new Intent( this, MainActivity.class );
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity( mIntent );
            }else {
                Intent mIntent = new Intent( this, SignActivity.class );
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity( mIntent );
            }
            // finish runs after either start, so this screen does not stay behind the next one.
            finish();
        });
    }

    protected void initLayoutView() {
        // ViewModelProviders.of(this) returns the same LoginViewModel instance for this activity,
        // so the layout and getNoticeAgreedText share one model and its results.
        final LoginViewModel loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        layout_parent.setLoginViewModel(loginViewModel);
        loginViewModel.getGestureLoginRes().observe(this, data -> {
            // Dismissed for every result, balancing the dialog shown by the bus listener.
            dismissProgressDialog();

            if (data.equals("true")) {
                userLoginSuccess = true;
                if (MODE_LOGIN.equals(mode)) {
                    getNoticeAgreedText();
                } else if (MODE_CHECK.equals(mode)) {
                    Toast.makeText(this, "验证通过！", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                    // The message is posted after finish(), which only schedules teardown, so the
                    // post still runs.
                    LiveDataBus.Companion.getInstance().setMessage(new GestureCheckMessage(1));

                }
            }else if (data.equals("false")) {
                // Worked example: after four failures tryCount is 1 and the hint reads "还剩1次重试机会".
                // The fifth failure makes it 0, which finishes the screen. In check mode that
                // failure also returns RESULT_CANCELED and posts GestureCheckMessage(2).
                tryCount--;
               if (MODE_LOGIN.equals(mode)) {
                   //登录时密码输入错误处理
                   if (tryCount <= 0) {
                       Toast.makeText(this, "已达到最大重试次数，请稍后再试！", Toast.LENGTH_SHORT).show();
                       finish();
                   } else {
                       hint("验证失败，还剩"+tryCount+"次重试机会", Color.rgb(255,50,50));
                   }
               }else if (MODE_CHECK.equals(mode)) {
                   //验证手势密码时密码输入错误处理
                   if (tryCount > 0) {
                       hint("验证失败，还剩"+tryCount+"次重试机会", Color.rgb(255,50,50));
                   } else {
                       Toast.makeText(this, "已达到最大重试次数，请稍后再试！", Toast.LENGTH_SHORT).show();
                       setResult(Activity.RESULT_CANCELED);
                       finish();
                       LiveDataBus.Companion.getInstance().setMessage(new GestureCheckMessage(2));
                   }
               }
            } else if (data.equals("locked")) {
                Toast.makeText(this, "账号已锁定，请联系管理员！！", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        layout_parent.setGestureFinishedCallback(new EasyGestureLockLayout.GestureEventCallbackAdapter() {

            @Override
            public void onCheckFinish(boolean success) {
                String toast = success ? "解锁成功" : "解锁失败";
                Toast.makeText(GesturePwdCheckActivity.this, toast, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSwipeMore() {
                animate(tv_go);
            }

            @Override
            public void onToast(String s, int color) {
                hint(s, color);
            }
        });
        // The stored pattern comes from the base class through getPwd and parsePwdStr. The layout
        // is given its own limit of 5, separate from tryCount.
        layout_parent.switchToCheckMode(parsePwdStr(getPwd()), 5);

        // Switching to password login finishes this screen, so onDestroy marks the re-login as
        // cancelled unless a gesture had already succeeded.
        findViewById(R.id.tv_login_by_pwd).setOnClickListener(v -> {
            startActivity(new Intent(GesturePwdCheckActivity.this, LoginActivity.class));
            finish();
        });

        String phone = SharePreferencesUtil.getString("USER_NAME_KEY", "");
        TextView tv_phone = findViewById(R.id.tv_phone);
        // Only the second character is masked: "abcdef" becomes "a*cdef". Values shorter than two
        // characters leave the layout's default text.
        if (phone != null && phone.length()>=2) {
            StringBuilder sb = new StringBuilder(phone);
            sb.replace(1, 2, "*");
            tv_phone.setText(sb.toString());
        }
    }

    private void hint( String s, int c) {
        tv_go.setText(s);

        // A colour of 0 keeps the current text colour.
        if (c != 0) tv_go.setTextColor(c);
        // Only the exact error red used by the failure hints triggers the shake animation.
        if (c == Color.rgb(255,50,50)) animate(tv_go);
    }

    /**
     * The tracing hook is reported after super.finish, so every finish path, including the ones in
     * observers, is recorded.
     */
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    protected void onRestart() {
        super.onRestart();
        AppStaticUtils.onAppRestart(getClass().getName());
    }

    /**
     * The resume trace brackets super.onResume, so the time spent inside the superclass is
     * measured.
     */
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    /**
     * The start trace also brackets super.onStart, but uses the simple class name rather than the
     * full name used in the other hooks.
     */
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
