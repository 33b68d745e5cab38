/*
 * Reads and writes text files relative to the external storage root, using the ZTConsts.ENDCOD
 * charset in both directions, so text written here reads back the same apart from trimming.
 */
package com.quadania.mobileappsdk.common;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部存储上的文本文件
 */
public class ZTGiantTools {

    /**
     * Returns the whole file decoded and trimmed; a path that is not a regular file, or any read
     * error, yields an empty string, so callers cannot tell a missing file from an empty one.
     */
    public static String readFromSDCard(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.isFile()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    data.write(buffer, 0, len);
                }
                return data.toString(ZTConsts.ENDCOD).trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Creates the directory chain first and overwrites any existing file of that name; write
     * errors are only printed, not reported to the caller.
     */
    public static void writeTOSDCard(String dir, String fileName, String text) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(folder, fileName));
            try {
                out.write(text.getBytes(ZTConsts.ENDCOD));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
