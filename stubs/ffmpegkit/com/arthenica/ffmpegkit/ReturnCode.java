// Stand-in for com.arthenica.ffmpegkit.ReturnCode (FFmpegKit, not served by any registry here):
// only the members the app calls; the value is ffmpeg's exit code.
package com.arthenica.ffmpegkit;

public class ReturnCode {

    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == 0;
    }
}
