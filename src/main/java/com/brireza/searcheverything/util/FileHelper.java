/*
 * Holds file-type tables and listing helpers. Class loading computes a root folder on external
 * storage and three subfolder paths. It also fills extension-to-MIME maps for video, audio and
 * images, plus a set of archive extensions, all keyed by lower-case extension. The public methods
 * filter a directory listing into folders or plain files, skipping names that start with a dot
 * unless hidden files are wanted. They also derive a file's extension, which isApk compares
 * without regard to case.
 */
package com.brireza.searcheverything.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class FileHelper {

    /**
     * Static initializers run in textual order, so rootDir must stay above the fields that call
     * buildDirPath. Moved below them, it would still be null when they read it, giving paths such
     * as "null/Video".
     */
    private static final String rootDir =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "BoBoManager";
    private static final String videoDir = buildDirPath("Video");
    private static final String audioDir = buildDirPath("Audio");
    private static final String imageDir = buildDirPath("Image");
    /**
     * Paths of the three subfolders, in the order video, audio, image.
     */
    private static final ArrayList<String> extraDirs;

    /**
     * Each of the three maps goes from an extension without its dot to a MIME string, keyed by
     * lower-case extension.
     */
    private static final HashMap<String, String> videoMimeTypes;
    private static final HashMap<String, String> audioMimeTypes;
    private static final HashMap<String, String> imageMimeTypes;
    /**
     * Holds archive extensions without the dot. HashSet lookups are case-sensitive, so only
     * lower-case input matches.
     */
    private static final Set<String> archiveExtensions;

    static {
        extraDirs = new ArrayList<>();
        extraDirs.add(videoDir);
        extraDirs.add(audioDir);
        extraDirs.add(imageDir);

        videoMimeTypes = new HashMap<>();
        videoMimeTypes.put("mp4", "video/mp4");
        videoMimeTypes.put("mkv", "video/x-matroska");
        videoMimeTypes.put("flv", "x-flv");
        videoMimeTypes.put("wmv", "x-ms-wmv");
        videoMimeTypes.put("rm", "video/realmedia");
        videoMimeTypes.put("rmvb", "video/realmedia");
        videoMimeTypes.put("mov", "video/quicktime");
        videoMimeTypes.put("avi", "video/x-msvideo");
        videoMimeTypes.put("swf", "application/x-shockwave-flash");
        videoMimeTypes.put("3gp", "3gpp");
        videoMimeTypes.put("ts", "video/MP2T");
        videoMimeTypes.put("mpg", "video/mpeg");
        videoMimeTypes.put("mpeg", "video/mpeg");
        videoMimeTypes.put("vob", "video/vob*");
        videoMimeTypes.put("ogv", "video/ogv*");
        videoMimeTypes.put("h264", "*");
        videoMimeTypes.put("webm", "video/webm");
        videoMimeTypes.put("3g2", "video/*");
        videoMimeTypes.put("asf", "video/*");
        videoMimeTypes.put("m2v", "video/*");
        videoMimeTypes.put("m4v", "video/*");
        videoMimeTypes.put("mp2", "video/*");


        audioMimeTypes = new HashMap<>();
        audioMimeTypes.put("mp3", "audio/x-mpg");
        audioMimeTypes.put("ogg", "audio/ogg");
        audioMimeTypes.put("wav", "audio/x-wav");
        audioMimeTypes.put("aac", "audio/aac");
        audioMimeTypes.put("flac", "audio/flac");
        audioMimeTypes.put("mid", "audio/mid");

        imageMimeTypes = new HashMap<>();
        imageMimeTypes.put("jpg", "image/jpeg");
        imageMimeTypes.put("jpeg", "image/jpeg");
        imageMimeTypes.put("gif", "image/gip");
        imageMimeTypes.put("png", "image/png");
        imageMimeTypes.put("bmp", "image/bmp");

        archiveExtensions = new HashSet<>();
        archiveExtensions.add("rar");
        archiveExtensions.add("zip");
        archiveExtensions.add("tar");
        archiveExtensions.add("7z");
        archiveExtensions.add("iso");
        archiveExtensions.add("jar");
    }

    private static String buildDirPath(String dir) {
        return rootDir + File.separator + dir;
    }

    /**
     * Returns the text after the last dot of the name, unchanged in case. Null when the path is
     * empty, its name has no dot, or the name's only dot is its first character: "a.tar.gz" gives
     * "gz", ".nomedia" gives null.
     */
    public static String getExtension(String path) {
        String extension = null;
        if (!TextUtils.isEmpty(path)) {
            // getName drops the folders first, so a dot in a directory name never counts:
            // "/a.b/readme" gives null.
            String name = new File(path).getName();
            int pos = name.lastIndexOf(".");
            if (pos > 0) {
                extension = name.substring(pos + 1, name.length());
            }
        }
        return extension;
    }

    /**
     * Returns null, not an empty list, when the array is null or empty, as File.listFiles returns
     * for an unreadable folder. A non-null result can still be empty once filtering removes every
     * entry.
     */
    public static ArrayList<File> listDirectories(File[] files, boolean showHiddenFile) {
        ArrayList<File> directories = null;
        if (files != null && files.length != 0) {
            directories = new ArrayList<>();
            for (File file : files) {
                // Hidden means the name starts with a dot, and this test runs before the type
                // test, so hidden folders are skipped too.
                if (!showHiddenFile && file.getName().startsWith(".")) {
                    continue;
                }
                if (file.isDirectory()) {
                    directories.add(file);
                }
            }
        }
        return directories;
    }


    /**
     * Follows the same null and hidden-name rules as listDirectories, keeping only entries for
     * which isFile is true.
     */
    public static ArrayList<File> listFiles(File[] files, boolean showHiddenFile) {
        ArrayList<File> contents = null;
        if (files != null && files.length != 0) {
            contents = new ArrayList<>();
            for (File file : files) {
                if (!showHiddenFile && file.getName().startsWith(".")) {
                    continue;
                }
                if (file.isFile()) {
                    contents.add(file);
                }
            }
        }
        return contents;
    }

    public static boolean isApk(String path) {
        String extension = getExtension(path);
        //noinspection SimplifiableIfStatement
        if (extension != null) {
            // Lower-casing first makes "Game.APK" match, while "a.apk.zip" does not, since only
            // the last extension counts.
            return extension.toLowerCase().equals("apk");
        }
        return false;
    }

}
