// Stand-in for the WiseAPM agent's activity trace hooks (com.wiseapm.agent.android.harvest.ActivityInfo),
// which no registry serves. Every hook the activities call is kept; none records anything.
package com.wiseapm.agent.android.harvest;

public class ActivityInfo {
    public static void startTraceActivity(String name) {
    }

    public static void endTraceActivity(String name) {
    }

    public static void resumeActivity(String name, String page) {
    }

    public static void endResumeTrace(String name) {
    }

    public static void pauseActivity(String name) {
    }

    public static void finishActivity(String name) {
    }

    public static void onStartTrace(String name) {
    }

    public static void endStartTrace(String name) {
    }

    public static void stopActivity() {
    }
}
