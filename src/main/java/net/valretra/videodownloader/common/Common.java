package net.valretra.videodownloader.common;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.google.android.gms.ads.AdRequest;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {
	/**
	 * The browser's current page; Go, Refresh and each finished page set it.
	 */
	public static String SITE = "http://www.google.com/m";
	/**
	 * True while MainActivity.MyHandler swaps screens.
	 */
	public static boolean NOW_LOADING = false;
	public static final boolean NOW_DEVELOP_OFF_ADS = false;

	public static final String ADMOB_MID_INTRO = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static final String ADMOB_MID_EXIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static final String ADMOB_BANNER_MAIN = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	public static final int NOTI_ID = 1;

	private static final Pattern VIDEO_EXTENSION = Pattern.compile("(?i)\\.(mp4|m4v|3gp|webm|mkv|flv|mov|avi)$");

	public static AdRequest buildAd() {
		return new AdRequest.Builder().build();
	}

	/**
	 * The download folder: the app's own external movies folder, which needs no storage permission.
	 */
	public static String getVideoDir(Context context) {
		return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
	}

	/**
	 * "novideo" unless the URL's path, query aside, ends in a video file's extension; else that
	 * extension without its dot.
	 */
	public static String checkAvailableDownload(String url) {
		String extension = videoExtension(url);
		return extension == null ? "novideo" : extension.substring(1);
	}

	/**
	 * The URL's video extension with its dot, ".mp4" when it names none.
	 */
	public static String checkVideoExtension(String url) {
		String extension = videoExtension(url);
		return extension == null ? ".mp4" : extension;
	}

	private static String videoExtension(String url) {
		String path = Uri.parse(url).getPath();
		if (path == null) return null;
		Matcher matcher = VIDEO_EXTENSION.matcher(path);
		return matcher.find() ? matcher.group().toLowerCase(Locale.US) : null;
	}
}
