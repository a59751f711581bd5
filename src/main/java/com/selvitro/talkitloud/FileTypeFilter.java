/*
 * Filters directory listings by file name extension, and classId decides whether hidden names are
 * rejected too.
 */
package com.selvitro.talkitloud;

import java.io.File;
import java.io.FilenameFilter;

public final class FileTypeFilter implements FilenameFilter {

    private final String extension;
    private final int classId;

    public FileTypeFilter(final String extension, final int classId) {
        this.classId = classId;
        this.extension = extension;
    }

    @Override
    public boolean accept(File dir, String name) {
        switch (this.classId) {
            case 0:
                // matching extension, hidden files (starting with a full stop) excluded
                return name.endsWith("." + extension) && !name.startsWith(".");

            default:
                // Any other classId also accepts hidden files; the match is case sensitive, so
                // "a.JPG" fails for "jpg".
                return name.endsWith("." + extension);
        }
    }
}
