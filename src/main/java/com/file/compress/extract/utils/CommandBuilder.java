/*
 * Formats a single 7-Zip add command line from an input path, an archive path and an archive type.
 */
package com.file.compress.extract.utils;

public class CommandBuilder {

    /**
     * 7-Zip's add command. Both paths are quoted because archive names hold spaces, for example
     * 7z a -t7z "/storage/Extractor/Compressed/new compress01-Jan-2026 10:00:00 AM.7z" "/storage/a.jpg".
     */
    public static String buildCompressCommand(String input, String archivePath, String type) {
        // The archive comes before the input in the command, although it comes after it in the
        // parameters; type goes straight after -t, so "zip" gives -tzip.
        return String.format("7z a -t%s \"%s\" \"%s\"", type, archivePath, input);
    }
}
