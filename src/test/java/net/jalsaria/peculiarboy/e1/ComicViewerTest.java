/*
 * Launches the comic viewer under Robolectric and checks, through its toasts, its saved
 * preferences and the bitmap on screen, that it opens at the stored screen, turns pages from the
 * menu, remembers its orientation and opens its links. The default shared preferences persist
 * across the launches within one test, so each relaunch starts from what the earlier steps stored.
 */
package net.jalsaria.peculiarboy.e1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode decodes real bitmaps, so assertShows can compare their pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicViewerTest {
	private final SharedPreferences settings = PreferenceManager
			.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Each page turn toasts its 1-based number and stores the 0-based index as "position"; page 21
	 * means position 20.
	 */
	private void assertPage(final int page) {
		assertEquals(String.valueOf(page), ShadowToast.getTextOfLatestToast());
		assertEquals(page - 1, settings.getInt("position", -1));
	}

	private static void assertShows(final ComicViewer viewer, final int imageId) {
		final ImageView shown = (ImageView) ((ImageSwitcher) viewer
				.findViewById(R.id.switcher)).getCurrentView();
		// One pixel identifies the screen: the decoded resource and the displayed bitmap must
		// agree at (5, 5).
		assertEquals(BitmapFactory.decodeResource(viewer.getResources(), imageId)
				.getPixel(5, 5),
				((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5));
	}

	@Test
	public void opensFullscreenAtTheSavedScreen() throws Exception {
		final ComicViewer viewer = StartApp.launch();
		assertTrue((viewer.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertPage(1);
		assertShows(viewer, R.drawable.screen000);

		// The relaunch below reads this stored index and opens at screen 21.
		settings.edit().putInt("position", 20).commit();
		StartApp.launch();
		assertPage(21);
		// A position past the end, saved by a longer comic, falls back to screen 1.
		settings.edit().putInt("position", 38).commit();
		StartApp.launch();
		assertPage(1);
	}

	@Test
	public void navigateMenuTurnsPagesAndSavesThePosition() throws Exception {
		final ComicViewer viewer = StartApp.launch();
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.item_next));
		assertPage(2);
		assertShows(viewer, R.drawable.screen001);
		// Last jumps to screen 38, index 37, the end of this 38-screen comic.
		shadowOf(viewer).clickMenuItem(R.id.item_last);
		assertPage(38);
		// At the last screen, Next is not handled, so clickMenuItem reports false.
		assertFalse(shadowOf(viewer).clickMenuItem(R.id.item_next));
		shadowOf(viewer).clickMenuItem(R.id.item_previous);
		assertPage(37);
		assertShows(viewer, R.drawable.screen036);
		shadowOf(viewer).clickMenuItem(R.id.item_first);
		assertPage(1);
		assertFalse(shadowOf(viewer).clickMenuItem(R.id.item_previous));
	}

	@Test
	public void rotateFlipsAndRemembersTheOrientation() throws Exception {
		// Rotating from the default orientation selects landscape and stores it under
		// "orientation".
		shadowOf(StartApp.launch()).clickMenuItem(R.id.item_rotate);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				settings.getInt("orientation", -1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				StartApp.launch().getRequestedOrientation());
		// auto_rotate takes precedence over the stored orientation and hands rotation to the
		// sensor.
		settings.edit().putBoolean("auto_rotate", true).commit();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR,
				StartApp.launch().getRequestedOrientation());
	}

	@Test
	public void linksOpenFromTheirScreensAndTheStore() throws Exception {
		final ComicViewer viewer = StartApp.launch();
		final Button link = (Button) viewer.findViewById(R.id.link_button);
		// Screen 1 has no link, so the button is hidden; the last screen has one.
		assertEquals(View.GONE, link.getVisibility());
		shadowOf(viewer).clickMenuItem(R.id.item_last);
		assertEquals(View.VISIBLE, link.getVisibility());
		assertEquals("Visit website", link.getText().toString());
		link.performClick();
		assertEquals(Uri.parse("http://www.viewer-home.example"),
				shadowOf(viewer).getNextStartedActivity().getData());

		// More opens the store page from market_uri.
		shadowOf(viewer).clickMenuItem(R.id.item_more);
		assertEquals(Uri.parse(viewer.getString(R.string.market_uri)),
				shadowOf(viewer).getNextStartedActivity().getData());

		viewer.openOptionsMenu();
		final Menu menu = shadowOf(viewer).getOptionsMenu();
		// This build has no Buy entry but does offer Save.
		assertNull(menu.findItem(R.id.item_buy));
		assertNotNull(menu.findItem(R.id.item_save));
	}
}
