/*
 * Reads device information from a shell command, the kernel version file and the constants in
 * android.os.Build. Both methods are static and keep no state, and they report failure with null
 * or the text "null" instead of throwing.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 获取系统信息
 */
public class SysUtil {
    /**
     * 通过getprop获取
     * @param propName 属性名
     * @return String null为获取失败
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop with the name appended after a space and reads only the first line of
            // its output; readLine gives null if the command printed nothing.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            // Closing again here covers the path where readLine throws before the close above; any
            // exception from this close is ignored.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * 获取Linux内核版本、系统版本、机型和版本号
     * @return String[] 获取失败的项为"null"
     */
    public static  String[] getVersion() {
        // Entries stay as the text "null" when a value cannot be read; only the kernel entry can
        // fail, because the other three come straight from Build.
        String[] version = {"null", "null", "null", "null"};
        String str1 = "/proc/version";
        String str2;
        String[] arrayOfString;

        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader =
                    new BufferedReader(localFileReader, 8192);
            str2 = localBufferedReader.readLine();
            // The first line of /proc/version begins "Linux version <release> ...", so after
            // splitting on runs of whitespace, index 2 holds the kernel release.
            arrayOfString = str2.split("\\s+");
            version[0] = arrayOfString[2];//KernelVersion
            localBufferedReader.close();
        } catch (IOException e) {
        }
        //System
        version[1] = Build.VERSION.RELEASE;
        version[2] = Build.MODEL;
        version[3] = Build.DISPLAY;
        return version;
    }
}
