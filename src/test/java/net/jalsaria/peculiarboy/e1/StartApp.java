/*
 * Starts the app's launcher activity under Robolectric for the tests, and can also render the
 * first screen to a PNG file.
 */
package net.jalsaria.peculiarboy.e1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, from the manifest's launcher intent, and draws what it shows
 * 500 ms later to target/start.png: mvn test -Dtest=StartApp. The tests start it through launch().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Looks up the launcher activity the manifest names, fails with ClassCastException if it is
	 * not a ComicViewer, and runs it through setup(). It then idles the main looper for 500 ms so
	 * delayed posts have run before the caller uses it.
	 */
	public static ComicViewer launch() throws ClassNotFoundException {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		final ComicViewer viewer = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName())
						.asSubclass(ComicViewer.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return viewer;
	}

	@Test
	public void start() throws Exception {
		final View decor = launch().getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so it holds exactly what the window
		// shows.
		final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(),
				decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory; the quality of 100 has no effect for
		// lossless PNG.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
