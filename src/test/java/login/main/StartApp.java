/*
 * Boots the app's launcher screen under Robolectric and writes a PNG of what it drew. The test
 * requires the weblink system property and copies it to weblinklocal when that is unset. It then
 * resolves the launcher activity from the package manager, runs it through setup and drains the
 * main looper. Finally it draws the window's decor view into a bitmap of the same size.
 */
package login.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import include.Weblink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part: launches the manifest's launcher activity, pointed by the setting "weblink"
 * (-Dweblink=http://127.0.0.1:8085/php/) at the running stand-in, and saves a picture of the
 * screen as start.png in the build folder (target/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		assertNotNull("give the stand-in's address: -Dweblink=http://127.0.0.1:8085/php/", System.getProperty("weblink"));
		// An explicit weblinklocal is kept; only a missing one takes the weblink value.
		if (System.getProperty("weblinklocal") == null) {
			System.setProperty("weblinklocal", System.getProperty("weblink"));
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is looked up by name from the launch intent, so the test follows whichever
		// activity the manifest marks as launcher; setup runs create, start and resume.
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Runs the work the screen posted during startup, so the picture shows its settled state.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		// The output lands two levels above the folder that holds robolectric.properties on the
		// test classpath.
		File out = new File(new File(StartApp.class.getClassLoader().getResource("robolectric.properties").toURI()).getParentFile().getParentFile(), "start.png");
		FileOutputStream stream = new FileOutputStream(out);
		picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println(launch.getComponent().getClassName() + " at " + Weblink.getLink() + ", picture " + out);
	}
}
