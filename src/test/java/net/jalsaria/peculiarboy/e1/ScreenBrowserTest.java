/*
 * Follows a round trip from the viewer to the screen browser and back. The viewer sends its
 * position, the browser lists every screen and returns the tapped one, and the viewer turns to it.
 * The test builds the browser itself and passes its result back with receiveResult.
 */
package net.jalsaria.peculiarboy.e1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenBrowserTest {
	@Test
	public void browserReturnsThePickedScreen() throws Exception {
		final ComicViewer viewer = StartApp.launch();
		shadowOf(viewer).clickMenuItem(R.id.item_next);
		shadowOf(viewer).clickMenuItem(R.id.item_browse);
		IntentForResult browse = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(ScreenBrowser.class.getName(),
				browse.intent.getComponent().getClassName());
		// Screen 2 is index 1, which the browser selects when it opens.
		assertEquals(1, browse.intent.getIntExtra("position", -1));

		Activity browser = Robolectric.buildActivity(ScreenBrowser.class,
				browse.intent).setup().get();
		final Gallery gallery = (Gallery) browser.findViewById(R.id.gallery);
		assertEquals(38, gallery.getCount());
		assertEquals(1, gallery.getSelectedItemPosition());
		final View tenth = gallery.getAdapter().getView(9, null, gallery);
		// Screen 10 has no thumbnail, so the browser shows its number.
		assertEquals("10", ((TextView) tenth).getText().toString());
		gallery.performItemClick(tenth, 9, 9);
		assertTrue(browser.isFinishing());
		shadowOf(viewer).receiveResult(browse.intent,
				shadowOf(browser).getResultCode(),
				shadowOf(browser).getResultIntent());
		// The viewer moved to index 9 and toasted its 1-based number.
		assertEquals("10", ShadowToast.getTextOfLatestToast());

		// A long press opens the browser too; Back from it leaves the viewer where it was.
		final long down = SystemClock.uptimeMillis();
		viewer.dispatchTouchEvent(MotionEvent.obtain(down, down,
				MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Holding the touch for a second without lifting lets the long-press timeout pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		browse = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(9, browse.intent.getIntExtra("position", -1));
		browser = Robolectric.buildActivity(ScreenBrowser.class, browse.intent)
				.setup().get();
		browser.onBackPressed();
		// Back sets no result, so the viewer gets a null intent and shows no page toast.
		assertNull(shadowOf(browser).getResultIntent());
		ShadowToast.reset();
		shadowOf(viewer).receiveResult(browse.intent,
				shadowOf(browser).getResultCode(), null);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
