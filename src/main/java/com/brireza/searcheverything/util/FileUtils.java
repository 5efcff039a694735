/*
 * Formats byte counts for display, sorts file lists with the comparator classes, and deletes files
 * and folders. Sorting works in place on the given list and uses the comparator's reversed() form
 * when the flag is set.
 */
package com.brireza.searcheverything.util;

import com.brireza.searcheverything.util.comparator.DateComparator;
import com.brireza.searcheverything.util.comparator.NameComparator;
import com.brireza.searcheverything.util.comparator.SizeComparator;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Units are powers of 1024. Below 1 KB it shows the exact count, below 1 MB it shows whole KB
     * truncated (1536 gives "1K"), and above that it shows two decimals. For example, 1572864
     * gives 1 + 512/1024 = "1.50MB". Locale.ENGLISH keeps a dot as the decimal separator.
     */
    public static String formatFileSize(long size) {
        String fileSize;
        if (size < 1024) {
            fileSize = size + "B";
        } else if (size < 1024 * 1024) {
            fileSize = (size / 1024) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            fileSize = String.format(Locale.ENGLISH, "%.2fMB",
                    (size / (1024 * 1024) + (size / 1024) % 1024 * 1.0f / 1024));
        } else {
            fileSize = String.format(Locale.ENGLISH, "%.2fGB",
                    ((size / (1024 * 1024 * 1024)) + ((size / (1024 * 1024)) % 1024 * 1.0f / 1024)));
        }
        return fileSize;
    }

    public static void sortFiles(List<File> files, boolean reverse) {
        NameComparator comparator = new NameComparator();
        Collections.sort(files, reverse ? comparator.reversed() : comparator);
    }

    public static void sortFilesByDate(List<File> files, boolean reverse) {
        DateComparator comparator = new DateComparator();
        Collections.sort(files, reverse ? comparator.reversed() : comparator);
    }

    public static void sortFilesBySize(List<File> files, boolean reverse) {
        SizeComparator comparator = new SizeComparator();
        Collections.sort(files, reverse ? comparator.reversed() : comparator);
    }

    /**
     * Deletes each file, a folder with its contents.
     */
    public static void deleteFiles(List<File> files) {
        // Folders go through deleteRecursively, and neither its result nor that of delete is
        // returned.
        for (File file : files) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            } else {
                file.delete();
            }
        }
    }

    /**
     * Returns true when the file is already gone and false for null or a non-folder. It stops at
     * the first entry it can't delete, leaving the rest of the tree in place.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (!file.isDirectory()) {
            return false;
        }
        File[] files = file.listFiles();
        if (files != null && files.length != 0) {
            for (File f : files) {
                if (f.isFile()) {
                    boolean success = f.delete();
                    if (!success) {
                        return false;
                    }
                } else if (f.isDirectory()) {
                    boolean success = deleteRecursively(f);
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

}
