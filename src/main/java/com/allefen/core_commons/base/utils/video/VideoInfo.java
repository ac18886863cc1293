/*
 * Reads a video's pixel size by running FFmpeg with only an input and scanning the printed stream
 * info. process must run before getWidth and getHeight mean anything. Until process succeeds, both
 * return Integer.MIN_VALUE.
 */
package com.allefen.core_commons.base.utils.video;

import android.util.Log;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Session;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoInfo {
    private String filename;
    /**
     * Integer.MIN_VALUE marks a size that has not been read. It survives a failed process call.
     */
    private int width = Integer.MIN_VALUE;
    private int height = Integer.MIN_VALUE;

    public VideoInfo(String filename) {
        this.filename = filename;
    }

    public boolean process() {
        Session session = FFmpegKit.executeWithArguments(new String[]{"-i", this.filename});
        ReturnCode returnCode = session.getReturnCode();
        String output = session.getOutput();
        Log.i("TAG", "Command execution completed:");
        Log.i("TAG", output);
        // Both sides need at least three digits. For example, "h264, 1920x1080 [SAR 1:1]" yields
        // width 1920 and height 1080, while "64x64" does not match.
        Pattern pattern = Pattern.compile("\\b\\d{3,}x\\d{3,}\\b");
        Matcher matcher = pattern.matcher(output);
        // Takes the first resolution (WIDTHxHEIGHT) found in the output
        if (matcher.find()) {
            String resolution = matcher.group(0);
            String[] values = resolution.split("x");
            if(values.length > 1) {
                width = Integer.parseInt(values[0]);
                height = Integer.parseInt(values[1]);
                // FFmpeg's error code is expected here (no output file), so a parsed resolution is
                // the success.
                return true;
            }
        }
        // false leaves width and height at their previous values.
        return false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFilename() {return filename;}
}
