package com.lanvavik.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.theme.cny2015.R;
import com.lanvavik.theme.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, `mvn -q test -Dtest=Start`: Robolectric hosts the app, with the stand-in launcher
 * installed. Brings MainActivity up as the system would, prints the texts shown and saves a
 * picture of the window as target/screen.png. The plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivityTest.installLauncher(120, true);
        // visible() attaches the window so the decor view gets a size. A width of 0 would make
        // createBitmap throw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewpager);
        // Waits until the pager has children and each child shows a drawable.
        MainActivityTest.awaitOnMain(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() > 0;
        });

        for (int id : new int[]{R.id.author, R.id.version, R.id.apply_theme}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // Run from the project root, where target exists after compilation. Otherwise the stream
        // cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window picture: target/screen.png");
    }
}
