// Stand-in for com.arthenica.ffmpegkit.Session (FFmpegKit, not served by any registry here): only
// the members the app calls, for a session that has ended.
package com.arthenica.ffmpegkit;

public class Session {

    private final ReturnCode returnCode;
    private final String output;

    Session(ReturnCode returnCode, String output) {
        this.returnCode = returnCode;
        this.output = output;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getOutput() {
        return output;
    }
}
