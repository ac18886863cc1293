package com.allefen.core_commons.base.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class YoutubeUtils {

	/**
	 * Parses a "t" value like "1m30s" into seconds: 1*60 + 30 = 90, and "30s" into 30. A bare "45"
	 * with no m is read as minutes, giving 2700.
	 */
	private static int timingToSeconds(String timing) {
		String[] pieces = timing.split("m");
		int result = 0;
		if(pieces.length > 0) {
			try {
				result = Integer.parseInt(pieces[0])*60;
				// The text after "m" is kept for the seconds step; with no seconds part it becomes
				// empty and adds nothing. Without minutes ("30s") the whole value goes on to it.
				timing = pieces.length > 1? pieces[1]: "";
			} catch(Exception e) {
				Log.e(YoutubeUtils.class.toString(), "Error parseando horas "+timing);
				result = 0;
			}
		}
		pieces = timing.split("s");
		if(pieces.length > 0) {
			try {
				result += Integer.parseInt(pieces[0]);
			} catch(Exception e) {
				Log.e(YoutubeUtils.class.toString(), "Error parseando segundos "+timing);
			}
		}
		return result;
	}

	public static String getId(String urlVideo) {
		// Requires a query string after at least one character; returns null when there is no "?"
		// or no "v=" parameter.
		int initIndex = urlVideo.indexOf("?");
		if(initIndex > 0) {
			String[] pieces = urlVideo.substring(initIndex+1).split("&");
			for (String piece : pieces) {
				if (piece.startsWith("v=")) {
					return piece.substring(2);
				}
			}
		}
		return null;
	}
	public static String correctUrl(String urlVideo) {
		// A value without "youtube.com" is taken as a bare video id and wrapped into a watch URL.
		if(!urlVideo.contains("youtube.com")) {
			urlVideo = "https://www.youtube.com/watch?v="+urlVideo;
		}
		return urlVideo;
	}

	public static int getTimingVideo(String urlVideo) {
		try {
			if(urlVideo.indexOf("?") > 0) {
				urlVideo = urlVideo.substring(urlVideo.indexOf("?")+1);
			}
			String[] pieces = urlVideo.split("&");
			Map<String, String> values = new HashMap<>();
			// A parameter without a value is skipped, so a "t" beside it is still read.
			for(String piece: pieces) {
				if(piece.split("=").length > 1) {
					values.put(piece.split("=")[0],piece.split("=")[1]);
				}
			}
			if(values.containsKey("t")) {
				return timingToSeconds(values.get("t"));
			}
		} catch(Exception e) {
			//Seguramente no hay timing
		}
		return 0;
	}
}
