/*
 * Creates the viewer's alert and progress dialogs from string resources, bound to the activity
 * passed in. The message dialogs share one builder with an alert icon and an OK button. The two
 * trackball dialogs share another, which writes a left/right mapping to the default preferences
 * when the reader taps Yes. Callers show the dialogs themselves; nothing here displays one.
 */
package net.jalsaria.acv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.jalsaria.peculiarboy.e1.R;

/**
 * Builds the viewer's dialogs that need nothing of its state.
 */
public class DialogFactory {
	/**
	 * Serves as the context for every dialog and for the preferences the trackball dialogs write.
	 */
	private final Activity activity;

	public DialogFactory(final Activity activity) {
		this.activity = activity;
	}

	/* Left previous and right next, the mapping that suits left-to-right reading. */
	public AlertDialog createAdaptTrackballToLTRDialog() {
		return createAdaptTrackballDialog(
				R.string.dialog_adapt_trackball_ltr_title,
				R.string.dialog_adapt_trackball_ltr_text, "previous", "next");
	}

	/**
	 * The mirror mapping for right-to-left reading: left goes to the next screen.
	 */
	public AlertDialog createAdaptTrackballToRTLDialog() {
		return createAdaptTrackballDialog(
				R.string.dialog_adapt_trackball_rtl_title,
				R.string.dialog_adapt_trackball_rtl_text, "next", "previous");
	}

	/* Yes stores the given trackball mapping; No leaves the settings as they are. */
	private AlertDialog createAdaptTrackballDialog(final int titleId,
			final int textId, final String left, final String right) {
		return new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_menu_help)
				.setTitle(titleId)
				.setMessage(textId)
				.setPositiveButton(R.string.alert_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								// Only the left and right keys change; the other trackball
								// mappings keep their values.
								final SharedPreferences.Editor editor = PreferenceManager
										.getDefaultSharedPreferences(activity).edit();
								editor.putString("trackball_left", left);
								editor.putString("trackball_right", right);
								// commit writes synchronously, so the mapping is stored before
								// onClick returns.
								editor.commit();
							}
						}).setNegativeButton(R.string.alert_no, null).create();
	}

	public AlertDialog createCanNotWriteDialog() {
		return createMessageDialog(R.string.dialog_can_not_write_title,
				R.string.dialog_can_not_write_text);
	}

	public AlertDialog createDisclaimerDialog() {
		return createMessageDialog(R.string.dialog_disclaimer_title,
				R.string.dialog_disclaimer_text);
	}

	private AlertDialog createMessageDialog(final int titleId,
			final int textId) {
		return new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(titleId).setMessage(textId)
				.setPositiveButton(R.string.alert_ok, null).create();
	}

	public AlertDialog createNoSDDialog() {
		return createMessageDialog(R.string.dialog_no_sd_title,
				R.string.dialog_no_sd_text);
	}

	/* A horizontal bar that the viewer advances once a screen, up to max. */
	public ProgressDialog createProgressDialog(final int max) {
		// Returned unshown at progress 0; the caller shows it and advances it. For a 38-screen
		// comic, max is 38, as SaveTest checks.
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setTitle(R.string.dialog_saving_progress_title);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(max);
		return dialog;
	}

	public AlertDialog createSaveDisableDialog() {
		return createMessageDialog(R.string.dialog_save_disabled_title,
				R.string.dialog_save_disabled_text);
	}

	public AlertDialog createSaveErrorDialog() {
		return createMessageDialog(R.string.dialog_save_error_title,
				R.string.dialog_save_error_text);
	}
}
