/*
 * Shows the preference screen from the resources and handles one entry itself: tapping
 * control_defaults removes the stored input mappings.
 */
package net.jalsaria.acv;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import net.jalsaria.peculiarboy.e1.R;

/**
 * Shows the preferences that the viewer reads when this activity returns.
 */
public abstract class AbstractSettings extends PreferenceActivity {
	/* The mappings that control_defaults clears, so the viewer's own defaults apply again. */
	private static final String[] ACTION_KEYS = { "single_tap", "long_tap",
			"trackball_up", "trackball_down", "trackball_left",
			"trackball_right", "trackball_center", "back" };

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public boolean onPreferenceTreeClick(final PreferenceScreen screen,
			final Preference preference) {
		// Returning true marks the click as handled, so the superclass does nothing more with it.
		// Every other preference goes to the superclass as usual.
		if ("control_defaults".equals(preference.getKey())) {
			final SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(this).edit();
			for (final String key : ACTION_KEYS) {
				editor.remove(key);
			}
			// commit writes synchronously, so when the reader leaves, the removed keys are already
			// gone for the code that reads them.
			editor.commit();
			return true;
		}
		return super.onPreferenceTreeClick(screen, preference);
	}
}
