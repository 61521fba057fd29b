/*
 * Chooses which dialog fragment DialogManager.showDialogFragment creates.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils;

public enum DialogType {
    SUCCESS, PROGRESS, VERTICAL,LONGTIPS
}
