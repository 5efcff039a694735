/*
 * Single-method callback that receives a list of File objects once they are ready.
 */
package com.brireza.searcheverything.callback;

import java.io.File;
import java.util.ArrayList;

public interface FileListCallback {
    void onFilesReady(ArrayList<File> files);
}
