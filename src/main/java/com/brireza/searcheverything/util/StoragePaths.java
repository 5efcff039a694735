/*
 * Lists storage volume paths from the platform's storage service, split by whether each volume is
 * removable, and picks the first of either kind. listPaths does the work through reflection.
 * getExternalPath and getInternalPath take its first entry, and the external one only when that
 * path exists and reports a nonzero length.
 */
package com.brireza.searcheverything.util;

import android.content.Context;
import android.os.storage.StorageManager;

import com.brireza.searcheverything.MyApplication;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class StoragePaths {

    public static String getExternalPath() {
        String external_path = null;

        List<String> paths = listPaths(true);
        // Only the first removable volume is tried; if it is missing or reports zero length, the
        // result is null even when a later volume would pass.
        if (paths != null && paths.size() > 0) {
            String path = paths.get(0);
            final File volume = new File(path);
            if (volume.exists() && volume.length() > 0) {
                external_path = path;
            }
        }

        return external_path;
    }

    public static String getInternalPath() {
        String path = null;
        List<String> paths = listPaths(false);
        // The first non-removable volume is returned without an existence check, or null when
        // there is none.
        if (paths != null && paths.size() > 0) {
            path = paths.get(0);
        }

        return path;
    }

    public static List<String> listPaths(boolean useExternal) {
        List<String> paths = new ArrayList<String>();
        StorageManager storageManager = (StorageManager) MyApplication.getInstance()
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            // StorageVolume and getVolumeList are hidden, so they are reached by reflection
            Class<?> storageVolumeClazz = Class
                    .forName("android.os.storage.StorageVolume");
            Method getVolumeList = StorageManager.class
                    .getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable
                        .invoke(storageVolumeElement);
                // Keeps a volume when its removable flag matches the request: true collects
                // removable volumes, false collects the others.
                if (useExternal == removable) {
                    paths.add(path);
                }
            }
        } catch (ClassNotFoundException e) {
            // Each reflection failure is printed and the paths gathered so far are returned, so
            // the result may be empty but is never null.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return paths;
    }
}
