package com.allefen.core_commons.base.utils.video;

import android.util.Log;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Session;

public class VideoScaler {
	private final String input;
	private final String output;
	private static final String BITRATE_AUDIO  = "192k";
	private static final String BITRATE_VIDEO  = "1M";

	/**
	 * The constructor's input and output are stored but unused; scaleTo works only on its own
	 * arguments.
	 */
	public VideoScaler(String input, String output) {
		this.input = input;
		this.output = output;
	}

	public boolean scaleTo(int width, int height, String input, String output) {
		// No -y is passed, so an existing output file makes FFmpeg fail instead of overwriting.
		// Scaling to an exact width:height may stretch sources with a different aspect ratio.
		// Each argument is passed whole, so a path with spaces stays one argument.
		Session session = FFmpegKit.executeWithArguments(new String[]{"-i", input,
			"-vf", "scale=" + width + ":" + height,
			"-c:v", "h264", //ENCODE THE VIDEO WITH H264
			"-c:a", "aac", //ENCODE THE AUDIO WITH AAC
			"-b:v", BITRATE_VIDEO,
			"-b:a", BITRATE_AUDIO,
        "-hide_banner", //REMOVE THE INFO ABOUT THE BUILD
        output});
		ReturnCode returnCode = session.getReturnCode();
		Log.d("TAG", session.getOutput());
		return ReturnCode.isSuccess(returnCode);
	}
}
