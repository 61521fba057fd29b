/*
 * Shows a screen whose three views each open one gesture-password screen: setting, check or reset.
 * It also reports lifecycle events to the ActivityInfo and AppStaticUtils tracing helpers, calling
 * them before, after or around each super call. Each click is reported to CrashTrail before the
 * target screen is started.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.GesturePwdCheckActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.GesturePwdResetActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.GesturePwdSettingActivity;
import com.wiseapm.agent.android.harvest.ActivityInfo;
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils;
import com.wiseapm.agent.android.harvest.crash.CrashTrail;

public class  GTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends at the close of the method, so the traced
        // span covers layout inflation and the setup of all three listeners.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);

        findViewById(R.id.tv_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded first, so it is in the trail before the new screen
                // launches.
                CrashTrail.getInstance().onClickEventEnter(v, GTestActivity.class);
                Intent i = new Intent(GTestActivity.this, GesturePwdSettingActivity.class);
                startActivity(i);
            }
        });

        findViewById(R.id.tv_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, GTestActivity.class);
                Intent i = new Intent(GTestActivity.this, GesturePwdCheckActivity.class);
                startActivity(i);
            }
        });

        findViewById(R.id.tv_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, GTestActivity.class);
                Intent i = new Intent(GTestActivity.this, GesturePwdResetActivity.class);
                startActivity(i);
            }
        });
        // This must stay the last statement, or later setup work falls outside the traced span.
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    public void finish() {
        super.finish();
        // Reported after super.finish, so the finish request has already been issued when it is
        // logged.
        ActivityInfo.finishActivity(getClass().getName());
    }

    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppStaticUtils.onAppRestart(getClass().getName());
    }

    public void onResume() {
        // endResumeTrace follows super.onResume, so the traced span covers the framework's resume
        // work.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    public void onStart() {
        // Uses the simple class name, while the other trace calls pass the fully qualified name,
        // so start traces are keyed differently.
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    public void onStop() {
        super.onStop();
        // Stop is reported after the framework has stopped the screen and carries no class name.
        ActivityInfo.stopActivity();
    }
}
