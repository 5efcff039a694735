/*
 * Checks when StorageAccessChecker.hasAccess reports that a file can be reached. A file that
 * exists on the mounted volume counts under the plain read permission. A missing file counts only
 * after a persisted tree grant covers the whole volume that holds it. Grants for a subfolder, for
 * another volume, or for a path on no volume do not count.
 */
package com.brireza.searcheverything.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.DocumentsContract;

import com.brireza.searcheverything.TestStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageAccessCheckerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void treePermissionCountsOnlyForTheWholeVolumeHoldingTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = TestStorage.mount(temp.newFolder("storage"));
        // This file is never created, so the read permission alone does not make it count as
        // accessible.
        File unreadable = new File(root, "Download/missing.txt");
        assertTrue(StorageAccessChecker.hasAccess(app, TestStorage.write(root, "a.txt", "a")));
        assertFalse(StorageAccessChecker.hasAccess(app, unreadable));

        // Grants that don't qualify: a subfolder tree on the primary volume, and a whole volume
        // with a different id.
        for (String documentId : new String[]{"primary:Download", "ABCD-1234:"}) {
            app.getContentResolver().takePersistableUriPermission(DocumentsContract
                    .buildTreeDocumentUri("com.android.externalstorage.documents", documentId),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        assertFalse(StorageAccessChecker.hasAccess(app, unreadable));

        // "primary:" names the root of the volume mounted with id "primary", so this grant covers
        // the missing file.
        app.getContentResolver().takePersistableUriPermission(DocumentsContract
                .buildTreeDocumentUri("com.android.externalstorage.documents", "primary:"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertTrue(StorageAccessChecker.hasAccess(app, unreadable));
        // A path outside every mounted volume stays inaccessible even with the whole-volume grant.
        assertFalse(StorageAccessChecker.hasAccess(app, new File("/no-volume/missing.txt")));
    }
}
