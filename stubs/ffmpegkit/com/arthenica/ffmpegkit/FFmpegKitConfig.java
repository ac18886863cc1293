// Stand-in for com.arthenica.ffmpegkit.FFmpegKitConfig (FFmpegKit, not served by any registry
// here): only the member the app calls. The ffmpeg binary keeps its own log level.
package com.arthenica.ffmpegkit;

public class FFmpegKitConfig {

    /**
     * Does nothing here, unlike FFmpegKit, which sets the log level.
     */
    public static void setLogLevel(Level level) {
    }
}
