package com.brireza.searcheverything.util.comparator;

import java.io.File;
import java.util.Comparator;

/**
 * Ascending by file name, ignoring case.
 */
public class NameComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
