package com.brireza.searcheverything.util.comparator;

import java.io.File;
import java.util.Comparator;

/**
 * Ascending by length in bytes, smallest first.
 */
public class SizeComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        return Long.compare(a.length(), b.length());
    }
}
