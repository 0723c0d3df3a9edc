package com.dallavan.hoavt.photo.facechanger.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the host's media store, answering every query with the rows a test gives and
 * recording the paths deleted; also writes photo files and waits for background work.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static so the provider instance Robolectric creates sees what install set; every query
     * returns this same cursor.
     */
    private static Cursor rows;
    public static final List<String> deletedPaths = new ArrayList<>();

    /** Installs the provider with these rows and grants the storage permissions. */
    public static void install(MatrixCursor cursor) {
        rows = cursor;
        deletedPaths.clear();
        // Registered under the media store authority, so the app's MediaStore queries and deletes
        // reach this class.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a photo in this test's external storage (FileProvider keeps the first test's root, so it forgets it). */
    public static String writeJpeg(String name) throws Exception {
        // getDeclaredField throws NoSuchFieldException if FileProvider has no such field, which
        // fails the test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real, decodable 8x8 file, so the app can load it like a photo.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Runs the main looper until the condition holds (AsyncTask and Glide work on real threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, each 20 ms of looper time plus a 10 ms real sleep: about 3 s of real
        // waiting.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The same cursor object for every query, whatever the selection or sort order.
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Records the first selection argument as the deleted path and always reports one row
        // removed.
        deletedPaths.add(selectionArgs[0]);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
