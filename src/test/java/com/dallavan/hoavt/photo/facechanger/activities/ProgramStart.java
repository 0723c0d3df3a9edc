/*
 * Finds this app's launcher activity through the package manager and runs it to the resumed,
 * visible state under Robolectric. It then draws the window's decor view into a bitmap of the same
 * size and writes it as a lossless PNG.
 */
package com.dallavan.hoavt.photo.facechanger.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program in its host: launches the manifest's launcher activity under Robolectric and saves
 * a screenshot of its window. Not a test (surefire does not pick it up); the README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    @Test
    public void start() throws Exception {
        // Limiting the intent to the app's own package makes the lookup return its launcher entry
        // rather than another app's.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // asSubclass throws ClassCastException if the launcher activity is not an
        // AppCompatActivity.
        Class<? extends AppCompatActivity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(activityClass, main).setup().get();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already be laid out
        // by setup.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target folder under the working directory must exist, or FileOutputStream throws
        // FileNotFoundException.
        File out = new File(System.getProperty("user.dir"), "target/launcher-screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot of " + activityClass.getSimpleName() + ": " + out.getAbsolutePath());
    }
}
