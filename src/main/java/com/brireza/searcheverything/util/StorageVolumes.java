/*
 * Finds the device's storage volume paths through the storage service's getVolumePaths, reached by
 * reflection, and filters them to those that exist with a nonzero length. countVolumes is the size
 * of the same filtered list that getExistingVolumePaths returns, so a caller scanning each
 * existing path can wait for that many completions.
 */
package com.brireza.searcheverything.util;

import android.content.Context;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageVolumes {
	
	public static List<String> getVolumePaths(Context context) {
	     StorageManager mStorageManager = (StorageManager) context
                 .getApplicationContext().getSystemService(Context.STORAGE_SERVICE);

	     List<String> volumePaths = new ArrayList<String>();

             try {
                 // getVolumePaths is hidden, so it is called by reflection
                 Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
                 getVolumePathsMethod.setAccessible(true);
                 String[] paths = (String[]) getVolumePathsMethod.invoke(mStorageManager);
                 // Arrays.asList gives a fixed-size view of the array, so callers cannot add or
                 // remove entries.
                 volumePaths = Arrays.asList(paths);
             } catch (NoSuchMethodException e) {
                 // On a reflection failure the empty list made above is returned.
                 e.printStackTrace();
             } catch (IllegalAccessException e) {
                 e.printStackTrace();
             } catch (InvocationTargetException e) {
                 e.printStackTrace();
             }

	     return volumePaths;
    }
	
	public static int countVolumes(Context context) {
		List<String> volumes = getExistingVolumePaths(context);
		if(volumes == null)
			return 0;
		return volumes.size();
	}
	
	public static List<String> getExistingVolumePaths(Context context) {
		List<String> existingVolumePaths = null;
		List<String> volumePaths = getVolumePaths(context);
		
		if (volumePaths != null) {
		    existingVolumePaths = new ArrayList<String>();
		    for (String path : volumePaths) {
		    	File file = new File(path);
		        // A path is dropped when it is missing or reports zero length.
		        if (file.exists() && file.length() > 0) {
		            existingVolumePaths.add(path);
		        }
		    }
		}
		
		return existingVolumePaths;
	}

}
