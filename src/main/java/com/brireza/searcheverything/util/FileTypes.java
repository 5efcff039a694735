/*
 * Classifies a file path by the text after its last dot. It tells whether the path is an audio,
 * video, image or APK file, picks a drawable icon for it and maps it to a MIME type. getExtension
 * feeds every other method. The extension lists back the is-checks and hold the same values as the
 * icon switch. getMimeType tries the directory check and those lists before the table lookup.
 */
package com.brireza.searcheverything.util;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import search.fastsearch.everything.searcheverything.R;

public class FileTypes {
	/**
	 * Pairs of extension and MIME type, searched in order by lookupMime, which stops at the first
	 * match and ignores case.
	 */
	private static final String[][] mimeTable;
	/**
	 * Lowercase extensions that isAudio accepts; getIconRes lists the same values for its music
	 * icon, so the two are changed together.
	 */
	public static final ArrayList<String> audioExtensions;
	/**
	 * Lowercase extensions that isVideo accepts, matched by the video icon cases too.
	 */
	public static final ArrayList<String> videoExtensions;
	/**
	 * Lowercase extensions that isImage accepts, matched by the image icon cases too.
	 */
	public static final ArrayList<String> imageExtensions;
	
	static {
		mimeTable = new String[][]{{"3gp", "video/3gpp"},
				{"apk", "application/vnd.android.package-archive"},
				{"asf", "video/x-ms-asf"},
				 {"avi", "video/x-msvideo"}, {"bin", "application/octet-stream"},
				 {"bmp", "image/bmp"}, {"c", "text/plain"}, 
				{"class", "application/octet-stream"},
				{"conf", "text/plain"},
				{"cpp", "text/plain"}, {"doc", "application/msword"},
				{"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
				{"xls", "application/vnd.ms-excel"}, 
				{"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
				{"exe", "application/octet-stream"}, {"gif", "image/gif"},
				{"gtar", "application/x-gtar"}, 
				{"gz", "application/x-gzip"},
				{"h", "text/plain"}, {"htm", "text/html"},
				{"html", "text/html"}, {"jar", "application/java-archive"}, 
				{"java", "text/plain"}, {"jpeg", "image/jpeg"}, 
				{"jpg", "image/jpeg"}, {"js", "application/x-javascript"}, 
				{"log", "text/plain"},{"m3u", "audio/x-mpegurl"}, 
				{"m4a", "audio/mp4a-latm"}, {"m4b", "audio/mp4a-latm"},
				{"m4p", "audio/mp4a-latm"}, {"m4u", "video/vnd.mpegurl"},
				{"m4v", "video/x-m4v"},{"mov", "video/quicktime"}, 
				{"mp2", "audio/x-mpeg"},{"mp3", "audio/x-mpeg"},
				{"mp4", "video/mp4"}, {"mpc", "application/vnd.mpohun.certificate"},
				{"mpe", "video/mpeg"}, {"mpeg", "video/mpeg"},
				{"mpg", "video/mpeg"}, {"mpg4", "video/mp4"}, {"mpga", "audio/mpeg"},
				{"msg", "application/vnd.ms-outlook"}, {"ogg", "audio/ogg"},
				{"pdf", "application/pdf"}, {"png", "image/png"},
				{"pps", "application/vnd.ms-powerpoint"}, {"ppt", "application/vnd.ms-powerpoint"},
				{"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
				{"prop", "text/plain"}, {"rc", "text/plain"}, {"rmvb", "audio/x-pn-realaudio"}, 
				{"rtf", "application/rtf"}, {"sh", "text/plain"}, 
				{"tar", "application/x-tar"}, {"tgz", "application/x-compressed"}, 
				{"txt", "text/plain"}, {"wav", "audio/x-wav"}, 
				{"wma", "audio/x-ms-wma"}, {"wmv", "audio/x-ms-wmv"}, 
				{"wps", "application/vnd.ms-works"},{"xml", "text/plain"}, 
				{"z", "application/x-compress"},
				{"zip", "application/x-zip-compressed"},
				{"", "*/*"}
		};
		
		audioExtensions = new ArrayList<String>();
		audioExtensions.add("mp3");
		audioExtensions.add("ogg");
		audioExtensions.add("flac");
		audioExtensions.add("wav");
		audioExtensions.add("ape");
		audioExtensions.add("mid");
		
		videoExtensions = new ArrayList<String>();	
		videoExtensions.add("mp4");
		videoExtensions.add("flv");
		videoExtensions.add("3gp");
		videoExtensions.add("f4v");
		videoExtensions.add("rm");
		videoExtensions.add("rmvb");
		videoExtensions.add("mkv");
		videoExtensions.add("ts");
		videoExtensions.add("mov");
		videoExtensions.add("avi");
		videoExtensions.add("3gpp");
		videoExtensions.add("wmv");
		videoExtensions.add("ahd");
		videoExtensions.add("mpeg");
		videoExtensions.add("m4v");
		videoExtensions.add("mts");
		videoExtensions.add("vob");
		
		imageExtensions = new ArrayList<String>();
		imageExtensions.add("jpg");
		imageExtensions.add("jpeg");
		imageExtensions.add("png");
		imageExtensions.add("gif");
		imageExtensions.add("bmp");
	}
	
	/**
	 * Returns the text after the last dot of the name with its case kept: "a.tar.gz" gives "gz".
	 * An existing directory gives "folder", and a name with no dot "unknown". Null or empty input
	 * gives null.
	 */
	public static String getExtension(String path) {
		String extension;
		if (TextUtils.isEmpty(path)) {
			extension = null;
		}
		else if (!new File(path).getName().contains(".") || new File(path).isDirectory()) {
			File file = new File(path);
			// Reached for a dotless name or a directory; a dotless path that is missing or is a
			// plain file, such as "/sdcard/README", gives "unknown".
			if (file.exists() && file.isDirectory()) {
				extension = "folder";
			} else {
				extension = "unknown";
			}
		}
		else {
			// Cuts at the last dot of the whole path, which lies in the name because the name is
			// known to hold a dot: "/a.b/c.txt" gives "txt".
			extension = path.substring(path.lastIndexOf(".") + 1, path.length());
		}
		return extension;
	}
	
	public static boolean isApk(String path) {
		// Compares the extension exactly as returned, so "folder" and "unknown" give false.
		return getExtension(path) == null ? false : getExtension(path).equals("apk");
	}
	
	public static boolean isAudio(String path) {
		// Lowercases before the lookup, so "song.MP3" gives true.
		return getExtension(path) == null ? false : audioExtensions.contains(getExtension(path).toLowerCase());
	}
	
	public static boolean isVideo(String path) {
		return getExtension(path) == null ? false : videoExtensions.contains(getExtension(path).toLowerCase());
	}
	
	public static boolean isImage(String path) {
		return getExtension(path) == null ? false : imageExtensions.contains(getExtension(path).toLowerCase());
	}
	
	public static int getIconRes(String path) {
		int iconRes;
		
		// Switches on the lowercased extension; "unknown" and any extension not listed, such as
		// "xlsx" or "pptx", fall to the generic file icon.
		switch (getExtension(path).toLowerCase()) {
		case "apk":
			iconRes = R.drawable.ic_apk;
			break;
		case "zip":
			iconRes = R.drawable.ic_zip;
			break;
		case "iso":
			iconRes = R.drawable.ic_iso;
			break;
		case "rar":
			iconRes = R.drawable.ic_rar;
			break;
		case "jar":
			iconRes = R.drawable.ic_jar;
			break;
		case "xls":
			iconRes = R.drawable.ic_excel;
			break;
		case "7z":
			iconRes = R.drawable.ic_7z;
			break;
		case "txt":
			iconRes = R.drawable.ic_txt;
			break;
		case "ppt":
			iconRes = R.drawable.ic_ppt;
			break;
		case "pdf":
			iconRes = R.drawable.ic_pdf;
			break;
		case "doc":
		case "docx":
			iconRes = R.drawable.ic_word;
			break;
		case "mp3":
		case "ogg":
		case "flac":
		case "wav":
		case "mid":
		case "ape":
			iconRes = R.drawable.ic_music;
			break;
		case "mp4":
		case "flv":
		case "3gp":
		case "f4v":
		case "rm":
		case "rmvb":
		case "mkv":
		case "ts":
		case "mov":
		case "avi":
		case "3gpp":
		case "wmv":
		case "ahd":
		case "mpeg":
		case "m4v":
		case "mts":
		case "vob":
			iconRes = R.drawable.ic_video;
			break;
		case "jpg":
		case "jpeg":
		case "png":
		case "gif":
		case "bmp":
			iconRes = R.drawable.ic_image;
			break;
		// Marker that getExtension returns for an existing directory.
		case "folder":
			iconRes = R.drawable.ic_folder;
			break;
		default:
			iconRes = R.drawable.ic_file;
			break;
		}
		
		return iconRes;
	}
	
	public static String getMimeType(String path) {
		if (new File(path).isDirectory()) 
			return "resource/folder";
		else if (isVideo(path))
			return "video/*";
		else if (isAudio(path))
			return "audio/*";
		else if (isImage(path))
			return "image/*";
		else
			return lookupMime(path);
	}
	
	private static String lookupMime(String path) {
		// Kept when no table entry matches, which includes the "folder" and "unknown" markers.
		String type = "*/*";
		String extension = getExtension(path);
		
		// getExtension gives null only for a null or empty path.
		if (extension == null)
			return type;
		
		for (int i = 0, len = mimeTable.length; i < len; i++) {
			if (mimeTable[i][0].equalsIgnoreCase(extension)) {
				type = mimeTable[i][1];
				break;
			}
		}
		return type;
	}
}
