/*
 * Makes short test clips with an ffmpeg binary found on the PATH, joins two of different sizes
 * through VideoJoiner and reads the result back with VideoInfo. The second test checks that
 * VideoInfo and VideoConverter both return false for a file that isn't video.
 */
package com.allefen.core_commons.base.utils.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoJoinerTest {

    /** Two clips of different size join into one MP4 at the smaller size, through Debian's ffmpeg;
     *  a space in a path is part of the name. */
    @Test
    public void joinBringsTheClipsToTheLowestResolution() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String big = clip(context, "big clip", "320x240");
        String small = clip(context, "small", "160x120");
        String output = new File(context.getCacheDir(), "joined clip.mp4").toString();
        // An array so the anonymous listener can set the flag; a captured local must be
        // effectively final.
        boolean[] finished = new boolean[1];
        VideoJoiner joiner = new VideoJoiner(context, output, big, small);
        joiner.setListener(new VideoJoiner.VideoJoinerListener() {
            @Override
            public void onProgress(int step, float stepProgress, float overallProgress) {
            }

            @Override
            public void onFinish(boolean success, int failedVideoFiles) {
                // True only if the join succeeded with no failed files.
                finished[0] = success && failedVideoFiles == 0;
            }
        });

        assertTrue(joiner.join());
        // Checked straight after join(), so onFinish must have run before join() returns.
        assertTrue(finished[0]);
        VideoInfo joined = new VideoInfo(output);
        joined.process();
        assertEquals(160, joined.getWidth());
        assertEquals(120, joined.getHeight());
    }

    /** A file ffmpeg can't read reports failure. */
    @Test
    public void aFailingCommandReportsFailure() throws Exception {
        File notAVideo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not-a-video.mp4");
        java.nio.file.Files.write(notAVideo.toPath(), "text".getBytes());
        assertFalse(new VideoInfo(notAVideo.toString()).process());
        assertFalse(new VideoConverter(notAVideo.toString()).convertToMP4(notAVideo + ".out.mp4"));
    }

    /** A one-second test-pattern clip with a tone, of the given size, made by ffmpeg. */
    static String clip(Context context, String name, String size) throws Exception {
        String path = new File(context.getCacheDir(), name + ".mp4").toString();
        // Arguments go to ffmpeg one by one with no shell, so a name such as "big clip" needs no
        // quoting; -nostdin keeps ffmpeg off the test's input, -y overwrites an earlier run's file
        // and -shortest ends at the shorter of the two inputs.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=24:duration=1",
                "-f", "lavfi", "-i", "sine=duration=1", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", path)
                .inheritIO().start();
        // A non-zero exit code fails the test before the clip is used.
        assertEquals(0, p.waitFor());
        return path;
    }
}
