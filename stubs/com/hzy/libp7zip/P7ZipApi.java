package com.hzy.libp7zip;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native p7zip library: it runs the command line with the 7z program on the PATH
 * (Debian's p7zip-full) and returns 7-Zip's own exit code.
 */
public class P7ZipApi {

    public static int executeCommand(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder argument = new StringBuilder();
        boolean quoted = false;
        boolean started = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                started = true;
            } else if (c == ' ' && !quoted) {
                if (started) {
                    arguments.add(argument.toString());
                }
                argument.setLength(0);
                started = false;
            } else {
                argument.append(c);
                started = true;
            }
        }
        if (started) {
            arguments.add(argument.toString());
        }
        try {
            // Starts a separate 7z process, unlike the real class, which runs p7zip natively
            // in-process; output is discarded.
            return new ProcessBuilder(arguments).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (Exception e) {
            return 2;
        }
    }
}
