/*
 * Runs MainActivity under Robolectric and prints every text that AppHost.texts collects from it.
 * Both tests go through run and differ only in whether a PNG path is given. Before the activity is
 * built, run can copy in a documents folder named by the docs system property. When a path is
 * given, run draws the window's decor view into a bitmap and saves it as a PNG.
 */
package com.prilaria.manager.filereader.fileconverter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prilaria.manager.filereader.fileconverter.doc_ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): runs MainActivity under Robolectric over the files of the
 * folder given as -Ddocs=..., prints the texts on the screen, and with -Dpng=... writes a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        run(null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception {
        // A relative path such as the default screen.png resolves against the working directory,
        // which the final message prints in full.
        run(System.getProperty("png", "screen.png"));
    }

    private void run(String png) throws Exception {
        // AppHost.start comes first, before any copy or activity; true is the same grant flag that
        // StartTest passes, here granting.
        AppHost.start(true);
        String docs = System.getProperty("docs");
        if (docs != null) {
            AppHost.copyIn(new File(docs));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Texts are read only after settle, the same order StartTest keeps after building the
        // activity.
        AppHost.settle();
        for (String text : AppHost.texts(activity)) {
            System.out.println(text);
        }
        if (png != null) {
            View root = activity.getWindow().getDecorView();
            // createBitmap throws on a zero width or height, so the decor view must already be
            // laid out by setup.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + new File(png).getAbsolutePath());
        }
    }
}
