/*
 * Adds up the byte sizes of the app's internal cache folder and, only while external storage
 * reports mounted, its external cache folder, then formats the total with a binary unit. Clearing
 * uses the same mounted check and empties both folders but keeps the folders themselves.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Measures and clears the app's cache folders (internal, and external when the storage is mounted).
 */
public class CleanDataUtils {

    // Total size as text, e.g. "0B", "12.5KB", "1.2MB"
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Recurses depth-first. An entry whose listFiles gives null, as a plain file's does, counts
     * its own length, and an empty folder counts 0.
     */
    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    // Deletes everything inside dir, keeping dir itself
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are deleted first, so each folder is already empty when its own delete
            // runs.
            deleteContents(child);
            child.delete();
        }
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 once per unit and stops at GB. For example, 1,300,000 bytes becomes
        // 1269.5 KB, then 1.24 at unit 2, printed as "1.2MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Byte counts keep no decimals; the other units round half up to one place.
        return new BigDecimal(size).setScale(unit == 0 ? 0 : 1, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
