/*
 * Re-encodes a video's audio to AAC at 192k while copying the video stream unchanged, using
 * synchronous FFmpegKit calls. The output container follows from the destination file's extension.
 * Each call returns FFmpeg's success as a boolean and logs the full FFmpeg output.
 */
package com.allefen.core_commons.base.utils.video;

import android.util.Log;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.Level;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Session;

public class VideoConverter {
    private static final String TAG = VideoConverter.class.toString();
    private String sourceFilename;
    /**
     * The audio bitrate passed to FFmpeg's -b:a option.
     */
    private static final String BITRATE_AUDIO  = "192k";

    public VideoConverter(String sourceFilename) {
        this.sourceFilename = sourceFilename;
    }

    public boolean convertToMP4(String destinationFilename) {
        // The log level is global to FFmpegKit, so it stays verbose for any later session in the
        // process.
        FFmpegKitConfig.setLogLevel(Level.AV_LOG_VERBOSE);
        // Each argument is passed whole, so a filename with spaces stays one argument. -y
        // overwrites an existing destination.
        Session session = FFmpegKit.executeWithArguments(new String[]{"-y", "-i", sourceFilename, "-c:a", "aac", "-b:a", BITRATE_AUDIO, "-vcodec", "copy", destinationFilename});
        ReturnCode returnCode = session.getReturnCode();
        String output = session.getOutput();
        Log.d(TAG, output);
        return ReturnCode.isSuccess(returnCode);
    }

    /**
     * The arguments are the same as convertToMP4. Only the .ts extension of the destination makes
     * FFmpeg write an MPEG-TS file.
     */
    public boolean convertToTS(String destinationFilename) {
        FFmpegKitConfig.setLogLevel(Level.AV_LOG_VERBOSE);
        Session session = FFmpegKit.executeWithArguments(new String[]{"-y", "-i", sourceFilename, "-c:a", "aac", "-b:a", BITRATE_AUDIO, "-vcodec", "copy", destinationFilename});
        ReturnCode returnCode = session.getReturnCode();
        String output = session.getOutput();
        Log.d(TAG, output);
        return ReturnCode.isSuccess(returnCode);
    }
}
