package com.brireza.searcheverything.util.comparator;

import java.io.File;
import java.util.Comparator;

/**
 * Ascending by last-modified time, oldest first.
 */
public class DateComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
