/*
 * Exercises the viewer's save to external storage: the Save and confirm dialogs, the progress bar,
 * a background thread that writes every screen into a zip archive, and the outcomes on success,
 * with no card and on a failed write. The writing runs off the main thread while its updates
 * arrive on the main looper. So the tests alternate running queued tasks with short sleeps, each
 * loop bounded by a 20 second deadline.
 */
package net.jalsaria.peculiarboy.e1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	private final File archive = new File(
			Environment.getExternalStorageDirectory(), "peculiar_boy_01.acv");

	private static String title(final Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getTitle().toString();
	}

	/* Save, then Yes, as the reader gives them; returns the dialog showing after that. */
	private static Dialog save(final ComicViewer viewer) {
		// Save first asks a question, and its Yes leads to the dialog returned here: the progress
		// bar on a first save, or the rewrite question once the archive exists.
		shadowOf(viewer).clickMenuItem(R.id.item_save);
		yes(ShadowDialog.getLatestDialog());
		return ShadowDialog.getLatestDialog();
	}

	/* Runs the click, but not what the save thread posts once the click has started it. */
	private static void yes(final Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// Stops as soon as the click has put up a different dialog or the queue is empty, leaving
		// the progress steps queued for the caller to run.
		while (ShadowDialog.getLatestDialog() == dialog
				&& !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void saveWritesTheScreensAndOffersTheViewer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final ComicViewer viewer = StartApp.launch();
		final ProgressDialog progress = (ProgressDialog) save(viewer);
		// One step for each of the comic's 38 screens.
		assertEquals(38, progress.getMax());
		// The save thread posts one step a screen, then the end.
		final long end = System.currentTimeMillis() + 20000;
		// The steps are posted from the save thread, so an empty queue means waiting for that
		// thread, not that the save is done.
		while (progress.getProgress() < 38 && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		assertEquals(38, progress.getProgress());
		// The final post takes the progress dialog down and shows the next dialog.
		while (ShadowDialog.getLatestDialog() == progress
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());

		try (ZipFile zip = new ZipFile(archive)) {
			final Enumeration<? extends ZipEntry> entries = zip.entries();
			for (int i = 0; i < 38; i++) {
				final ZipEntry entry = entries.nextElement();
				assertEquals(String.format("screen%03d.jpg", i), entry.getName());
				// STORED: the images go in uncompressed, byte for byte as in the resources.
				assertEquals(ZipEntry.STORED, entry.getMethod());
				// screen000 + i relies on the 38 drawables having consecutive ids in file order.
				assertArrayEquals(viewer.getResources().openRawResource(
						R.drawable.screen000 + i).readAllBytes(),
						zip.getInputStream(entry).readAllBytes());
			}
			assertFalse(entries.hasMoreElements());
		}

		// The full viewer is not installed: its download is offered.
		final AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(offer).getMessage().toString()
				.contains("peculiar_boy_01.acv. Reading it"));
		yes(offer);
		assertEquals(Uri.parse(viewer.getString(R.string.acv_uri)),
				shadowOf(viewer).getNextStartedActivity().getData());

		// Saving again finds the archive and asks before rewriting it.
		assertEquals(viewer.getString(R.string.dialog_confirm_rewrite_title),
				title(save(viewer)));
	}

	@Test
	public void noCardOrAFailedWriteLeavesNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		final ComicViewer viewer = StartApp.launch();
		shadowOf(viewer).clickMenuItem(R.id.item_save);
		assertEquals(viewer.getString(R.string.dialog_no_sd_title),
				title(ShadowDialog.getLatestDialog()));
		assertFalse(archive.exists());

		// A directory where the archive goes: overwrite is asked, then the write fails.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(archive.mkdirs());
		// Yes on the rewrite question starts the write.
		yes(save(viewer));
		final long end = System.currentTimeMillis() + 20000;
		// The directory is gone once the failed save has removed it; idle then shows the error
		// dialog that the save thread posted.
		while (archive.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(archive.exists());
		assertEquals(viewer.getString(R.string.dialog_save_error_title),
				title(ShadowDialog.getLatestDialog()));
	}
}
