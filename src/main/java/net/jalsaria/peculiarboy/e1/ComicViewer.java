/*
 * Viewer activity that loads the bundled comic and shows it in portrait by default.
 */
package net.jalsaria.peculiarboy.e1;

import android.content.pm.ActivityInfo;

import net.jalsaria.acv.AbstractComicViewer;

public class ComicViewer extends AbstractComicViewer {
	@Override
	protected void loadComic() {
		comic = new BundledComic();
		defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
}
