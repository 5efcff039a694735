package com.brireza.searcheverything;

import static com.brireza.searcheverything.TestStorage.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brireza.searcheverything.util.FileHelper;
import com.brireza.searcheverything.util.FileSearcher;
import com.brireza.searcheverything.util.FileTypes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import search.fastsearch.everything.searcheverything.R;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File docs;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        File root = TestStorage.mount(temp.newFolder("storage"));
        docs = new File(root, "docs");
        TestStorage.write(docs, "Report.pdf", "pdf");
        TestStorage.write(docs, "report-old.txt", "old");
        TestStorage.write(docs, "photo.jpg", "jpg");
        TestStorage.write(new File(root, "apps"), "app.apk", "apk");
        new File(root, "apps/reports").mkdirs();
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.result_list);
    }

    /** Types the query and waits until that many rows, each matching it, are laid out. */
    private void search(String query, int rows) {
        ((EditText) activity.findViewById(R.id.search_text)).setText(query);
        waitUntil(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows
                && (rows == 0 || text(list.getChildAt(0), R.id.item_title).toLowerCase()
                        .contains(query.toLowerCase())));
    }

    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.item_title))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertIcon(int drawable, View row) {
        assertEquals(activity.getDrawable(drawable).getConstantState(),
                ((ImageView) row.findViewById(R.id.item_icon)).getDrawable().getConstantState());
    }

    private View menu(String name, int button) {
        row(name).performLongClick();
        return ShadowDialog.getLatestDialog().findViewById(button);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchAsksForStorageThenIndexes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The manifest's launcher, started as Android starts it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = (MainActivity) Robolectric.buildActivity(MainActivity.class.getClassLoader()
                .loadClass(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup().get();
        list = activity.findViewById(R.id.result_list);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);

        activity.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        search("report", 3);
    }

    @Test
    public void rowsShowNamePathSizeTimeAndTypeIcon() throws Exception {
        File dotted = new File(docs.getParentFile(), "holiday.set");
        String notes = TestStorage.write(dotted, "notes", "n").getAbsolutePath();
        launch();
        search("report", 3);
        View pdf = row("Report.pdf");
        assertEquals(new File(docs, "Report.pdf").getAbsolutePath(), text(pdf, R.id.item_text));
        assertEquals("Size: 3B", text(pdf, R.id.size));
        assertTrue(text(pdf, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertIcon(R.drawable.ic_pdf, pdf);
        assertIcon(R.drawable.ic_txt, row("report-old.txt"));
        View folder = row("reports");
        assertEquals(View.GONE, folder.findViewById(R.id.size).getVisibility());
        assertIcon(R.drawable.ic_folder, folder);

        // Not a real package, so its own icon can't be read and the type icon shows.
        search("app.apk", 1);
        assertIcon(R.drawable.ic_apk, row("app.apk"));
        search("PHOTO", 1);
        assertIcon(R.drawable.placeholder, row("photo.jpg"));
        search("no such name", 0);

        // The type comes from the name: a folder with a dot is a folder, a file in it has none.
        search("holiday.set", 1);
        assertIcon(R.drawable.ic_folder, row("holiday.set"));
        assertEquals("unknown", FileTypes.getExtension(notes));
        assertNull(FileHelper.getExtension(notes));
    }

    @Test
    public void tapOpensFileInViewerAndFolderInExplorer() {
        launch();
        search("report", 3);
        row("Report.pdf").performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("application/pdf", view.getType());

        row("reports").performClick();
        Intent explore = nextStarted();
        assertEquals(FileExploreActivity.class.getName(), explore.getComponent().getClassName());
        assertTrue(explore.getStringExtra("path").endsWith("apps/reports"));

        activity.getSharedPreferences("manager_pref_info", Context.MODE_PRIVATE).edit()
                .putBoolean("use_internal_explore", false).commit();
        row("reports").performClick();
        assertEquals("resource/folder", nextStarted().getType());
    }

    @Test
    public void toastWhenNoAppOpensTheFile() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch();
        search("Report.pdf", 1);
        row("Report.pdf").performClick();
        assertEquals(activity.getString(R.string.cannot_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkInstallResumesAfterUnknownSourcesScreen() {
        launch();
        search("app.apk", 1);
        // Robolectric keeps this flag from test to test.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        row("app.apk").performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());
    }

    @Test
    public void longPressMenuOpensSharesAndCopies() {
        launch();
        search("report", 3);
        menu("Report.pdf", R.id.open_file).performClick();
        assertEquals("application/pdf", nextStarted().getType());
        menu("Report.pdf", R.id.open_path).performClick();
        assertEquals(docs.getAbsolutePath(), nextStarted().getStringExtra("path"));
        menu("Report.pdf", R.id.share).performClick();
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        menu("Report.pdf", R.id.copy).performClick();
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(new File(docs, "Report.pdf").getAbsolutePath(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied successful !", ShadowToast.getTextOfLatestToast());

        assertEquals(View.GONE, menu("reports", R.id.share).getVisibility());
    }

    @Test
    public void deleteFromMenuRemovesFileAndRow() {
        launch();
        search("report", 3);
        menu("report-old.txt", R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getChildCount() == 2);
        assertFalse(new File(docs, "report-old.txt").exists());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private static int found(String name) {
        List<File> result = new ArrayList<>();
        FileSearcher.getInstance().searchNow(name, result::addAll);
        return result.size();
    }

    /** Runs the main looper one message at a time until the condition holds. */
    private static void stepUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    @Test
    public void firstLaunchListsScannedFilesBeforeTheScanEnds() {
        Robolectric.buildActivity(MainActivity.class).create();
        stepUntil(() -> found("") > 0);
        assertEquals(1, found(""));
    }

    @Test
    public void relaunchListsTheCacheThenTheRescanOnce() {
        launch();
        search("report", 3);
        File cache = new File(activity.getFilesDir(), "search_cache.config");
        waitUntil(() -> cache.length() > 0);
        assertTrue(new File(docs, "report-old.txt").delete());

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class);
        again.create();
        // The deleted file is listed from the cache before the rescan ends.
        stepUntil(() -> found("report-old") == 1);
        waitUntil(() -> found("report-old") == 0 && found("report") == 2);
        assertEquals(7, found(""));
    }
}
