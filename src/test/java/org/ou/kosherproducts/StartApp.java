package org.ou.kosherproducts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the content stand-in with its
 * sample data (-Dstubs.data=DIR for another folder), launches MainActivity under Robolectric,
 * prints what the first screen shows and writes a PNG of it (-Dscreenshot=FILE, default
 * target/start.png). -Dsection=N opens the drawer's section N instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        String section = System.getProperty("section");
        if (section != null) {
            activity.showSection(Integer.parseInt(section));
        }
        final View screen = activity.getWindow().getDecorView();
        // Gives the section's requests two seconds to come back and be shown.
        long end = System.currentTimeMillis() + 2000;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);

        System.out.println("==== " + activity.getTitle() + " ====");
        System.out.print(TestSupport.screenText(screen));

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
