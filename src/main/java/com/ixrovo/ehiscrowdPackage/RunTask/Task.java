/*
 * Single-method contract for a task that runs against a RunStatus.
 */
package com.ixrovo.ehiscrowdPackage.RunTask;

/**
 * 各个任务的基类
 */
public interface Task {
    void run(RunStatus status);
}
