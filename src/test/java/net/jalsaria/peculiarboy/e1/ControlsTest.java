/*
 * Drives the viewer with menu clicks, key events and synthetic swipes, and checks page turns
 * through the toast text. It also tests ComicScreenView's zoom steps, scale modes and scroll
 * limits directly. The "direction" preference decides which way keys and flings turn pages. A
 * near-horizontal fling turns a page when the whole width is visible, but only scrolls when the
 * image is off both edges.
 */
package net.jalsaria.peculiarboy.e1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;

import net.jalsaria.acv.ComicScreenView;
import net.jalsaria.acv.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	/**
	 * The switcher's current view is the ComicScreenView on screen; after a page turn this returns
	 * the new one.
	 */
	private static ComicScreenView current(final ComicViewer viewer) {
		return (ComicScreenView) ((ImageSwitcher) viewer
				.findViewById(R.id.switcher)).getCurrentView();
	}

	private static void key(final ComicViewer viewer, final int keyCode) {
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private static String page() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The x scale of the matrix equals the factor, since setFactor scales x and y alike.
	 */
	private static float scaleOf(final ComicScreenView csv) {
		final float[] values = new float[9];
		csv.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/* A quick drag from (x1, y1) to (x2, y2), through the activity as a finger would give it. */
	private static void swipe(final ComicViewer viewer, final float x1,
			final float y1, final float x2, final float y2) {
		final long down = SystemClock.uptimeMillis();
		viewer.dispatchTouchEvent(MotionEvent.obtain(down, down,
				MotionEvent.ACTION_DOWN, x1, y1, 0));
		viewer.dispatchTouchEvent(MotionEvent.obtain(down, down + 10,
				MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		viewer.dispatchTouchEvent(MotionEvent.obtain(down, down + 20,
				MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void zoomCarriesToTheNextScreenAndScrollStopsAtTheEdges()
			throws Exception {
		final ComicViewer viewer = StartApp.launch();
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.item_zoom_in));
		final float zoom = current(viewer).getZoomFactor();
		// One step in gives 1.25, so the starting factor here is 1.
		assertEquals(1.25F, zoom, 0.001F);
		shadowOf(viewer).clickMenuItem(R.id.item_next);
		final ComicScreenView csv = current(viewer);
		// The next screen keeps the reader's zoom instead of applying the scale mode.
		assertEquals(zoom, csv.getZoomFactor(), 0);
		assertEquals(zoom, scaleOf(csv), 0);

		// 320 x 480 at 1.25 in a 320 x 470 screen.
		csv.safeScrollBy(1000, 1000);
		// 400 x 600 against 320 x 470 leaves 80 and 130 px of travel, and the 1000 px request
		// clamps there.
		assertEquals(80, csv.getScrollX());
		assertEquals(130, csv.getScrollY());
		assertTrue(csv.isRightMost());
		assertFalse(csv.isLeftMost());
		csv.safeScrollBy(-1000, -1000);
		assertEquals(0, csv.getScrollX());
		assertEquals(0, csv.getScrollY());
		assertTrue(csv.isLeftMost());
	}

	@Test
	public void keysAndFlingsTurnPagesInTheReadingDirection() throws Exception {
		final ComicViewer viewer = StartApp.launch();
		key(viewer, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("2", page());
		key(viewer, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("1", page());
		key(viewer, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("2", page());
		key(viewer, KeyEvent.KEYCODE_BACK);
		assertEquals("1", page());
		assertFalse(viewer.isFinishing());

		// The whole width shows, so both edges hold: right to left turns forward.
		swipe(viewer, 300, 200, 100, 180);
		assertEquals("2", page());
		// Dragging 150 left and 300 down is about 117 degrees by Utils.getAngle, too steep to turn
		// a page.
		swipe(viewer, 300, 100, 150, 400);
		assertEquals("2", page());
		// Zoomed and scrolled off both edges, a fling only scrolls.
		shadowOf(viewer).clickMenuItem(R.id.item_zoom_in);
		// At 1.25 the image is 400 wide, so x can scroll 0..80, and 40 leaves it off both edges.
		current(viewer).safeScrollBy(40, 0);
		swipe(viewer, 300, 200, 100, 200);
		assertEquals("2", page());
		// The fling's momentum carried the image to its right edge instead of turning the page.
		assertTrue(current(viewer).isRightMost());

		PreferenceManager.getDefaultSharedPreferences(viewer).edit()
				.putString("direction", "rtl").commit();
		// Under "rtl" the same right-to-left swipe goes back a screen.
		swipe(viewer, 300, 200, 100, 220);
		assertEquals("1", page());
		// In rtl, d-pad right means previous, which stops at screen 1, while left moves forward.
		key(viewer, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("1", page());
		key(viewer, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("2", page());

		// Back on screen 1 is the activity's own: it finishes.
		key(viewer, KeyEvent.KEYCODE_BACK);
		key(viewer, KeyEvent.KEYCODE_BACK);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void scaleModesSizeTheScreenToTheRootView() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		final ComicScreenView csv = current(StartApp.launch());
		// 320 x 480 in a 470 x 320 screen.
		csv.scale("fit_width");
		// 470 / 320 = 1.46875 makes the image 705 px high, taller than the screen.
		assertEquals(470F / 320, scaleOf(csv), 0.001F);
		assertFalse(csv.isSmallerThanRootView());
		csv.scale("fit_height");
		assertEquals(320F / 480, scaleOf(csv), 0.001F);
		csv.scale("fit_screen");
		// fit_screen takes the smaller of 1.46875 and 0.667, the same as fit_height here, leaving
		// the image at 213 x 320.
		assertEquals(320F / 480, scaleOf(csv), 0.001F);
		assertTrue(csv.isSmallerThanRootView());
		// With the image narrower than the view, maxScrollX is 0, so both edge tests hold.
		assertTrue(csv.isLeftMost() && csv.isRightMost());
		csv.scale("original");
		assertEquals(1F, scaleOf(csv), 0);
		// The scale mode alone is no zoom to carry to the next screen.
		assertEquals(0F, csv.getZoomFactor(), 0);
	}

	@Test
	public void zoomStepsStopAtTheirBounds() throws Exception {
		final ComicViewer viewer = StartApp.launch();
		final ComicScreenView csv = current(viewer);
		int steps = 0;
		while (csv.zoom(1)) {
			steps++;
		}
		// From 1.0, 1.25^6 ≈ 3.81 is still below 4 and the seventh step clamps to 4. An eighth
		// step would not change the factor, so zoom returns false.
		assertEquals(7, steps);
		assertEquals(4F, csv.getZoomFactor(), 0);
		while (csv.zoom(-1)) {
			steps--;
		}
		// Thirteen steps down: 4 / 1.25^12 ≈ 0.275, and the thirteenth clamps to 0.25, taking the
		// count from 7 to -6.
		assertEquals(-6, steps);
		assertEquals(0.25F, csv.getZoomFactor(), 0);
		// d-pad up zooms in by the default action.
		key(viewer, KeyEvent.KEYCODE_DPAD_UP);
		// 0.25 × 1.25.
		assertEquals(0.3125F, csv.getZoomFactor(), 0.0001F);
	}

	@Test
	public void flingAngleIsNearHorizontalInEveryQuadrant() {
		// A dx of ±100 with a dy of ±40 leans about 21.8 degrees, measured from 0 going right and
		// from 180 going left.
		assertTrue(Math.abs(Utils.getAngle(0, 0, 100, 40)) < 30);
		assertTrue(Math.abs(Utils.getAngle(0, 0, 100, -40)) < 30);
		assertTrue(Math.abs(Utils.getAngle(0, 0, -100, 40) - 180) < 30);
		assertTrue(Math.abs(Utils.getAngle(0, 0, -100, -40) - 180) < 30);
		// Up gives 90 because dy is taken as its absolute value.
		assertEquals(90, Utils.getAngle(0, 0, 0, -100), 0.001);
		assertEquals(60, Utils.getAngle(0, 0, 100, (float) (-100 * Math.sqrt(3))), 0.001);
		assertEquals(120, Utils.getAngle(0, 0, -100, (float) (100 * Math.sqrt(3))), 0.001);
	}
}
