/*
 * Drives the comic viewer and its Settings screen together to check that changed preferences apply
 * once the viewer gets the Settings result back. open() starts Settings through the viewer's menu
 * and keeps the launch request in a shared field. done() uses that request to return to the
 * viewer. The test then checks the trackball dialog, the key mapping, the single tap, and a later
 * reset to defaults against the stored preferences.
 */
package net.jalsaria.peculiarboy.e1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Set by open() and read by done(), so the result goes back on the same request; open() must
	 * run before done().
	 */
	private IntentForResult started;

	/* Opens Settings from the viewer's menu; done() hands its result back. */
	private Settings open(final ComicViewer viewer) {
		shadowOf(viewer).clickMenuItem(R.id.item_settings);
		started = shadowOf(viewer).getNextStartedActivityForResult();
		// The viewer is expected to start Settings with request code 2.
		assertEquals(2, started.requestCode);
		return Robolectric.buildActivity(Settings.class, started.intent)
				.setup().get();
	}

	private void done(final ComicViewer viewer, final Settings settings) {
		// Settings is finished first, then a cancelled result with no data is delivered, so the
		// viewer sees no changes in the result itself and must read them from the shared
		// preferences.
		settings.finish();
		shadowOf(viewer).receiveResult(started.intent, Activity.RESULT_CANCELED,
				null);
		// Runs the work the viewer posts on getting the result, such as the dialog, before the
		// test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsTakeEffectWhenTheViewerGetsThemBack() throws Exception {
		final ComicViewer viewer = StartApp.launch();
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(viewer);
		// Moves one page ahead so that a later step back shows as position 0.
		shadowOf(viewer).clickMenuItem(R.id.item_next);
		Settings settings = open(viewer);
		((ListPreference) settings.findPreference("direction")).setValue("rtl");
		((ListPreference) settings.findPreference("single_tap")).setValue("next");
		((CheckBoxPreference) settings.findPreference("show_number")).setChecked(false);
		// Clears the toasts counted so far, so the check below counts only toasts shown after the
		// change.
		ShadowToast.reset();
		done(viewer, settings);

		// The trackball still maps right to next: the viewer offers to turn it round.
		final AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(viewer.getString(R.string.dialog_adapt_trackball_rtl_title),
				shadowOf(warning).getTitle().toString());
		// Accepting swaps the two trackball preferences, checked below, and idling lets that run
		// first.
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("next", preferences.getString("trackball_left", null));
		assertEquals("previous", preferences.getString("trackball_right", null));

		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DPAD_RIGHT));
		// The right key now follows trackball_right, "previous", so it goes back from the page
		// reached above to 0.
		assertEquals(0, preferences.getInt("position", -1));
		// With show_number unchecked, that page change shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		// With single_tap set to "next", the tap is handled and moves from 0 to 1.
		assertTrue(viewer.onSingleTapUp(null));
		assertEquals(1, preferences.getInt("position", -1));

		settings = open(viewer);
		// Clicking control_defaults is meant to restore the default controls.
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(),
				settings.findPreference("control_defaults"));
		done(viewer, settings);
		// After the reset the tap is not handled and the position stays at 1.
		assertFalse(viewer.onSingleTapUp(null));
		assertEquals(1, preferences.getInt("position", -1));
	}
}
