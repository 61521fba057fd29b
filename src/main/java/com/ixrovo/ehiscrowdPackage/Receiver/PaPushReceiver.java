/*
 * Handles push-service broadcasts. When a notification is clicked, it parses the JSON extra into a
 * PushMessage and overlays fields from the message's ex map. It then stores the message and, one
 * second later, either opens a message screen or brings the app forward. When a notification is
 * shown, it posts an empty PushMessage to LiveDataBus. The context from the latest broadcast is
 * kept in a field so the delayed handler callback can start activities with it.
 */
package com.ixrovo.ehiscrowdPackage.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication;
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.PushMessage;
import com.ixrovo.ehiscrowdPackage.ybkj.manager.PushMsgManager;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.MainActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.PushMessageActivity;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus;

public class PaPushReceiver extends BroadcastReceiver {
    /**
     * Overwritten on every onReceive and read a second later by the handler; while it is still
     * null the callback returns false without acting.
     */
    private Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Log.e("PaPushReceiver","收到push");
        doAction(context, intent.getAction(), intent);
    }
    
    private void doAction(Context context, String action, Intent intent) {
        switch (action) {
            case "android.mpushservice.action.media.CLICK":
            case "android.papush.action.intent.CLICK":
            case "android.mpushservice.action.media.CLICK_AFTER":
                // 用户点击推送消息通知时，收到此广播
                String content = intent.getStringExtra("message_string");
                // Gson yields null for null or empty content, which the null check below absorbs.
                PushMessage pushMessage = new Gson().fromJson(content,PushMessage.class);
                if(pushMessage!=null && pushMessage.getEx()!=null){
                    // Each ex entry replaces its top-level field only when non-empty; for example,
                    // ex {"msgTitle": ""} keeps the title parsed from the JSON.
                    if(!TextUtils.isEmpty(pushMessage.getEx().get("userId"))){
                        pushMessage.setUserId(pushMessage.getEx().get("userId"));
                    }
                    if(!TextUtils.isEmpty(pushMessage.getEx().get("messageId"))){
                        pushMessage.setId(pushMessage.getEx().get("messageId"));
                    }
                    if(!TextUtils.isEmpty(pushMessage.getEx().get("msgTitle"))){
                        pushMessage.setTitle(pushMessage.getEx().get("msgTitle"));
                    }
                    if(!TextUtils.isEmpty(pushMessage.getEx().get("msgBody"))){
                        pushMessage.setContent(pushMessage.getEx().get("msgBody"));
                    }
                    Log.e("PaPushReceiver",pushMessage.toString());
                    // Kept in the local push_msg table; a msgId already stored is not added twice.
                    saveMsg(pushMessage);
                    Message message = handler.obtainMessage();
                    message.obj = pushMessage;
                    // The message object travels to the handler callback after a 1000 ms delay.
                    handler.sendMessageDelayed(message,1000);
                }


                break;

            case "android.mpushservice.action.notification.SHOW":
                // 通知送达广播
                LiveDataBus.Companion.getInstance().postMessage(new PushMessage());
                break;
        }
    }
    /**
     * Built with the callback-only constructor, so it posts to the looper of the thread that
     * constructs the receiver.
     */
    private Handler handler = new Handler(msg -> {
        if(mContext==null) return false;
        PushMessage pushMessage = (PushMessage) msg.obj;
        // Messages flagged for details go to PushMessageActivity. Otherwise the app is only
        // brought forward when it is not already in front.
        if(pushMessage.getShowDetails()){
            PushMessageActivity.Companion.msgOperate(mContext,pushMessage);
        } else {
            // isBackground() is a Boolean with three cases: null opens a new task, true reuses an
            // existing MainActivity, and false does nothing.
            if(AppApplication.Companion.getContext().isBackground()==null){
                openApp(mContext, true);
            }else if(AppApplication.Companion.getContext().isBackground()){
                openApp(mContext, false);
            }
        }
        // Returning true marks the Message as handled.
        return true;
    });

    private void openApp(Context context, boolean createNew) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK starts a fresh task. Otherwise CLEAR_TOP brings an existing MainActivity
        // forward and closes the activities above it; NEW_TASK is still needed from a receiver.
        if (createNew) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void saveMsg(PushMessage pushMessage){
        PushMsgManager.INSTANCE.addMessage(pushMessage);
    }

}
