/*
 * Turns a numeric detection state into a localized prompt string for display. getDescription takes
 * the code, tests the one custom code first, then switches over the built-in codes. Each code
 * resolves its string resource through the application-wide context from AppApplication.Companion.
 * That context must be available before any call, because every matched branch reads it. The class
 * cannot be instantiated and keeps no state.
 */
package com.evdavia.face.common;

import android.util.Log;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication;

public class Tips {

    // 可以自定义一些提示
    public final static int NET_REQUEST = 1023;

    /**
     * Throws even when reached through reflection, so the class stays a pure holder of static
     * members.
     */
    private Tips() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the prompt for the given state, or an empty string for any unlisted code. For
     * example, 2002 gives the no-face prompt, while 1007 or 2023 give "".
     */
    public static String getDescription(int state) {
        // Logs every requested state at info level, including codes that map to nothing.
        Log.i("getDescription",""+state);
        // The custom network prompt is matched here, before the switch, so the switch only sees
        // built-in codes.
        if(state == Tips.NET_REQUEST){
            return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_net_live);
        }else{
            switch (state) {
                // Codes 1001 and 2001 share the same normal prompt.
                case 1001:
                case 2001:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_normal);
                // Codes 2002 through 2022 each select their own string resource, one per detection
                // problem named in the resource id.
                case 2002:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_no_face);
                case 2003:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_multi_face);
                case 2004:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_center_no_face_error);
                case 2005:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_face_yaw_left);
                case 2006:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_face_yaw_right);
                case 2007:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_face_roll_left);
                case 2008:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_face_roll_right);
                case 2009:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_face_pitch_up);
                case 2010:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_face_pitch_down);
                case 2011:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_too_dark);
                case 2012:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_too_bright);
                case 2013:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_too_fuzzy);
                case 2014:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_too_close);
                case 2015:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_too_far);
                case 2016:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_open_mouth_error);
                case 2017:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_close_eye_error);
                case 2018:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_cover_eye);
                case 2019:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_cover_mouth);
                case 2020:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_cover_face);
                case 2021:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_gravity_pose_error);
                case 2022:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_return_to_center);
                // Codes 1002 through 1006 select the action prompts, ending with the aurora prompt
                // for 1006.
                case 1002:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_open_mouth);
                case 1003:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_blink_eye);
                case 1004:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_shake_head);
                case 1005:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_nod_head);
                case 1006:
                    return AppApplication.Companion.getContext().getString(R.string.act_face_detect_tips_aurora);
                // Any other code gives an empty string rather than null, so callers can display
                // the result without a null check.
                default:
                    return "";
            }
        }
    }
}
