/*
 * Each hop waits for the current screen to finish, takes the Intent it started and builds that
 * activity. The walk stops at the fifth hop, at a screen that stays open, or at one that finished
 * without starting another. The login is typed at most once, on the first login screen it reaches.
 * The last screen's decor view is then drawn into a bitmap and written out as a PNG.
 */
package com.dortalio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dortalio.manage.LoginActivity;
import com.dortalio.manage.R;
import com.dortalio.manage.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program here: the back-end replacement on 127.0.0.1, then StartActivity under
 * Robolectric, following the screens it opens. With -Dlogin=user:password it logs in on the login
 * screen. The screen it comes to is saved as target/screen.png. Run: mvn -B test -Dtest=AppRun
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends ServerTestCase {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        String login = System.getProperty("login");
        // The cap of five bounds the walk even when screens keep opening new ones.
        for (int hops = 0; hops < 5; hops++) {
            final Activity current = screen;
            if (current instanceof LoginActivity && login != null) {
                // The property is split at ':' into user and password; a value without ':' throws
                // here.
                type(current, R.id.activity_login_username, login.split(":")[0]);
                type(current, R.id.activity_login_password, login.split(":")[1]);
                click(current, R.id.activity_login_login);
                // Cleared so that a login screen reached again is not filled in a second time.
                login = null;
            }
            try {
                // await throws AssertionError after ten seconds; here that means the screen stays
                // open, so the walk ends on it.
                await(() -> current.isFinishing());
            } catch (AssertionError stays) {
                break;
            }
            Intent next = startedBy(current);
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View root = screen.getWindow().getDecorView();
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero size when the
        // view has none.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + screen.getClass().getSimpleName() + ", saved as target/screen.png");
    }
}
