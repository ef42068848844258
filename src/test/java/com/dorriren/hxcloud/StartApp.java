/*
 * Launches the guide activity against the test server and draws its decor view into an ARGB
 * bitmap; native graphics mode makes that drawing produce real pixels. The bitmap is saved as
 * target/start-screen.png, and the server's request address and the file path are printed.
 */
package com.dorriren.hxcloud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorriren.hxcloud.activity.Guide_Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The README's start command: the launcher screen against the backend stand-in, drawn to target/start-screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Guide_Activity activity = launch(Guide_Activity.class);
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out by launch, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Backend stand-in: " + server.requestAddress() + "  screen: " + out.getAbsolutePath());
    }
}
