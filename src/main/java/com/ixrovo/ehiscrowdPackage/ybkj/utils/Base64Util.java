/*
 * Converts between raw bytes, files, bitmaps and Base64 text, and writes decoded data or bitmaps
 * back to files. Most helpers use android.util.Base64, but the toBase64 overloads hand the bytes
 * to BASE64Encoder instead. The output layout differs by flag: DEFAULT output carries line breaks,
 * while enCode strips them and NO_WRAP never adds them. Failures are printed rather than thrown,
 * and come back as an empty string, null, partial data or no output file.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.wiseapm.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Util {

    /**
     * 获取已经编码格式化好的base64字符串
     */
    public static String enCode(byte[] raw) {
        // DEFAULT wraps lines at 76 characters, so 100 bytes give 136 characters with a break
        // after the 76th. Stripping the breaks gives a single line, the same text NO_WRAP would
        // produce.
        String base64 = Base64.encodeToString(raw, Base64.DEFAULT);
        return getFormatBase64String(base64);
    }


    /**
     * 获取已经格式化好的base64字符串，即去除换行和回车
     */
    public static String getFormatBase64String(String base64) {
        // Null or empty input returns "" rather than null. Both \n and \r are removed, so CRLF
        // breaks are stripped too.
        return TextUtils.isEmpty(base64) ? "" : base64.replace("\n", "").replace("\r", "");
    }


    /**
     * 将图片转成base64位编码的字符串
     */
    public static String toBase64(String imgFile) {
        InputStream in = null;
        byte[] data = null;
        try {
            in = new FileInputStream(imgFile);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This overload encodes with BASE64Encoder, not android.util.Base64, and
        // getFormatBase64String is not applied to its result.
        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(data);
    }

    /**
     * 将图片转成base64位编码的字符串
     */
    public static String toBase64(File file) {
        InputStream in = null;
        byte[] data = null;
        try {
            in = new FileInputStream(file);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Same as the path overload except the caller supplies the File.
        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(data);
    }


    /**
     * 文件转base64字符串，失败时返回空字符串
     */
    public static String fileToBase64(File file) {
        // Starts as "" so that any IOException returns an empty string. NO_WRAP yields one line
        // with no breaks.
        String base64 = "";
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }


    /**
     * 将base64编码字符串转换为图片
     */
    public static File toImg(String base64Code, Context context) {
        FileOutputStream out = null;
        byte[] buffer;
        File file = null;
        try {
            // Line breaks in the input are skipped, so both wrapped and single-line strings
            // decode.
            buffer = Base64.decode(base64Code, Base64.DEFAULT);
            // The target path comes from FileUtil.createTempFile. An IOException here or while
            // writing returns null instead of the file.
            file = new File(FileUtil.createTempFile(context));
            out = new FileOutputStream(file.getAbsolutePath());
            out.write(buffer);
            out.flush();
        } catch (IOException e) {
            Log.i("", "e:" + e.toString());
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (null != out) {
                    // Closing in finally releases the stream on both the success and the error
                    // path.
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    //将bitmap转为base64
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 keeps no alpha channel. The DEFAULT flag below leaves line
                // breaks in the result, and a null bitmap returns null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // toByteArray still works after close, because closing a ByteArrayOutputStream has
                // no effect.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //将base64转为bitmap
    public static Bitmap string2Bitmap(String st) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(st, Base64.DEFAULT);
            // Returns null when the bytes are not a decodable image; any exception during decoding
            // also returns null.
            bitmap = BitmapFactoryInstrumentation.decodeByteArray(
                    bitmapArray, 0, bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将Bitmap保存到本地
     */
    public static void saveBitmap2Local(Bitmap bitmap, String path, Bitmap.CompressFormat priority) {
        File file = new File(path);
        // Any existing file is deleted first, so the path always receives a fresh write at quality
        // 100 in the given format. Errors are only printed, so the caller cannot tell whether the
        // write succeeded.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(priority, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
