// Stand-in for com.arthenica.ffmpegkit.FFmpegKit (FFmpegKit, not served by any registry here): only
// the members the app calls. It runs Debian's ffmpeg binary on the command's arguments, so the work
// is real.
package com.arthenica.ffmpegkit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegKit {

    /** Runs "ffmpeg" with the arguments of command, synchronously; the output is stdout and stderr. */
    public static Session execute(String command) {
        return executeWithArguments(parseArguments(command).toArray(new String[0]));
    }

    /** Runs "ffmpeg" with the given arguments, each kept whole, as execute does. */
    public static Session executeWithArguments(String[] arguments) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        // Unlike FFmpegKit, which runs ffmpeg in-process, this starts an external ffmpeg with
        // -nostdin added.
        args.add("-nostdin");
        args.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(output);
            }
            return new Session(new ReturnCode(process.waitFor()), output.toString("UTF-8"));
        } catch (Exception e) {
            return new Session(new ReturnCode(1), String.valueOf(e));
        }
    }

    /** As FFmpegKit splits a command: on spaces, a '...' or "..." part kept whole
     *  without its quotes (quotes of the other kind inside it are kept). */
    static List<String> parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote == 0 && c == ' ') {
                if (current.length() > 0) args.add(current.toString());
                current.setLength(0);
            } else if (quote == 0 && (c == '\'' || c == '"')) {
                quote = c;
            } else if (c == quote) {
                quote = 0;
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) args.add(current.toString());
        return args;
    }
}
