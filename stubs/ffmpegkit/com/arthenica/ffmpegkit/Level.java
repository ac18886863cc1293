// Stand-in for com.arthenica.ffmpegkit.Level (FFmpegKit, not served by any registry here): only the
// value the app uses.
package com.arthenica.ffmpegkit;

public enum Level {
    AV_LOG_VERBOSE
}
