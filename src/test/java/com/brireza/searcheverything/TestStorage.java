/*
 * Test helpers that point the device's single storage volume at a test folder, write files into
 * it, and wait for background work. mount must run before code under test queries storage, because
 * it sets the StorageManager volume, the Environment directories and the read permission together.
 * waitUntil drains the main looper so that results posted back from worker threads get delivered.
 */
package com.brireza.searcheverything;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the device's one storage volume on a test folder, files on it, and a wait for the
 * app's worker threads.
 */
public final class TestStorage {

    /** Makes root the primary, non-removable volume and external storage; grants reading it. */
    public static File mount(File root) {
        Context app = RuntimeEnvironment.getApplication();
        // The volume id "primary" is the prefix of the document ids that tree permissions use,
        // such as "primary:" in StorageAccessCheckerTest.
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "Internal", UserHandle.getUserHandleForUid(0),
                        Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true)
                        .setIsRemovable(false).build());
        // Both the external storage directory and the public directory resolve to root, so code
        // that uses either one lands in the test folder.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return root;
    }

    /**
     * Creates any missing parent folders, then writes text to dir/name, replacing whatever the
     * file held before; it returns the file.
     */
    public static File write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    public static void waitUntil(BooleanSupplier condition) {
        // Deadline is 10 seconds from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle before every check, so results posted by worker threads reach the main thread
            // before the condition reads them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met on the final pass
            // still succeeds.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short sleep lets worker threads progress instead of busy-spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    private TestStorage() {
    }
}
