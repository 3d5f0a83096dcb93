/*
 * Signs in through LoginActivity as the account named by system properties and opens whichever
 * home the started intent names. It then prints that home's action-bar title and writes a PNG of
 * its whole window. Native graphics mode makes drawing produce real pixels, and the qualifiers fix
 * the screen at 360 by 640 dp at xhdpi.
 */
package com.selnotec.tru_Realty;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the backend replacement, opens LoginActivity under Robolectric,
 * signs in as the seeded user given by -Dstart.user (password -Dstart.password, default pass123),
 * prints the screen it lands on and saves a screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends BackendTest {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "sales@example.com");
        android.content.Intent intent = signIn(user, System.getProperty("start.password", "pass123"));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(home, intent).setup().get();
        // A condition that is never true runs waitFor for its full 10 s, so the screen's calls
        // have answered before the title is read and the window is drawn.
        waitFor(() -> false);
        CharSequence title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        System.out.println("Signed in as " + user + ": " + home.getSimpleName() + " shows \"" + title + "\"");
        View view = activity.getWindow().getDecorView();
        // At xhdpi (2 px per dp), a 360 by 640 dp screen is 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
