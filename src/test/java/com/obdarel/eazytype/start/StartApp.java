/*
 * Renders the app's two screens under Robolectric with native graphics. Each activity is built
 * with setup() and visible(), then show() drains the main looper and hands the window's decor view
 * to ImeHost.writePng for a screenshot. Along the way it prints the main screen's theme row count
 * and the editor's title.
 */
package com.obdarel.eazytype.start;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdarel.eazytype.ImeHost;
import com.obdarel.eazytype.spanish.free.CustomThemeActivity;
import com.obdarel.eazytype.spanish.free.MainActivity;
import com.obdarel.eazytype.spanish.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app: mvn -B test -Dtest=StartApp opens MainActivity and CustomThemeActivity, prints
 * what each shows and writes target/main_activity.png and target/custom_theme_activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // visible() after setup() attaches the activity's window, so the decor view can be laid
        // out and drawn rather than captured blank.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.themeList);
        // If themeList still has no adapter after setup, getAdapter() returns null and this line
        // throws NullPointerException.
        System.out.println("MainActivity: " + list.getAdapter().getItemCount() + " theme rows");
        show(main, "target/main_activity.png");

        CustomThemeActivity editor = Robolectric.buildActivity(CustomThemeActivity.class).setup().visible().get();
        System.out.println("CustomThemeActivity: " + editor.getTitle());
        show(editor, "target/custom_theme_activity.png");
    }

    private static void show(Activity activity, String path) throws Exception {
        // Runs the tasks still waiting on the main looper, such as posted layout or adapter
        // updates, so the picture shows the settled screen.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        ImeHost.writePng(decor, path);
        System.out.println("Wrote " + path);
    }
}
