/*
 * Runs a full-screen comic reader that shows one screen of a comic at a time in an ImageSwitcher,
 * and lets the user page, zoom, scroll and rotate using touch gestures, trackball or D-pad keys,
 * and the options menu. onCreate calls the abstract loadComic before any code here reads the comic
 * field. Every page change runs through setPosition, reached from nextScreen or goToScreen.
 * setPosition swaps the bitmap, carries the zoom over, saves the position and refreshes the link
 * button. Key and tap handlers look up a user-chosen action name in shared preferences and
 * dispatch it in action. Saving copies every screen and thumbnail into a stored zip on external
 * storage on a background thread, and posts progress, success or failure back to the UI thread
 * through a Handler.
 */
package net.jalsaria.acv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.jalsaria.peculiarboy.e1.R;

public abstract class AbstractComicViewer extends Activity implements
		GestureDetector.OnGestureListener {
	protected Comic comic;
	protected int defaultOrientation;
	private DialogFactory dialogFactory;
	/**
	 * Written by the save thread and read by onDestroy on the UI thread, which is why it is
	 * volatile; the finally block in writeZip resets it to null.
	 */
	private volatile File f = null;
	private Handler handler;
	private volatile InputStream input = null;
	private Button linkButton;
	/**
	 * The earliest moment a paid comic may be saved: the first-run time plus one day, set by
	 * loadFirstRun and checked in save.
	 */
	private GregorianCalendar mAllowSave;
	/**
	 * The view that setPosition filled most recently. Its zoom factor is copied to the next
	 * screen; setting it to null makes the next setPosition apply the scale-mode preference
	 * instead.
	 */
	private ComicScreenView mCurrentCSV;
	private GestureDetector mGestureDetector;
	private ImageSwitcher mSwitcher;
	/**
	 * Zero-based index into comic.getImageIds(). It is saved under the "position" preference on
	 * every change, and onCreate restores it from there.
	 */
	private int position;
	private ProgressDialog saveProgressDialog;
	private Thread saveThread;
	/**
	 * Captured in onDown, before the gesture scrolls the image, so onFling decides on the edge
	 * state at the moment the finger touched down.
	 */
	private boolean wasLeftmost;
	private boolean wasRightmost;
	/**
	 * Set in onDestroy so that onSaveError does not open an error dialog for a save that was
	 * aborted by the activity being destroyed.
	 */
	private boolean interruption = false;
	/**
	 * Set after rotate requests an orientation. It is kept in the instance state so that, after
	 * the activity is recreated, startupOrientation does not override the orientation the user
	 * just chose.
	 */
	private boolean requestedRotation = false;
	private volatile ZipOutputStream zip = null;
	/**
	 * Kept so the previous page-number toast can be cancelled before a new one is shown.
	 */
	private Toast toast = null;

	/**
	 * Reads the action name stored under actionPreference, falling back to actionDefaultvalue, and
	 * runs it. The result tells the caller whether the event was consumed. "none" and any unknown
	 * name return false, so onKeyDown then passes the key to the framework.
	 */
	private boolean action(final String actionPreference,
			final String actionDefaultvalue) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		final String action = settings
				.getString(actionPreference, actionDefaultvalue);
		if ("previous".equals(action)) {
			return nextScreen(-1);
		} else if ("next".equals(action)) {
			return nextScreen(1);
		} else if ("zoom_in".equals(action)) {
			return zoom(1);
		} else if ("zoom_out".equals(action)) {
			return zoom(-1);
		} else if ("rotate".equals(action)) {
			rotate();
			return true;
		} else if ("screen_browser".equals(action)) {
			startBrowseActivity();
			return true;
		} else if ("scroll_up".equals(action)) {
			// Scroll steps are a fixed 100 pixels, with a negative value moving up or left.
			return scroll(0, -100);
		} else if ("scroll_down".equals(action)) {
			return scroll(0, 100);
		} else if ("scroll_left".equals(action)) {
			return scroll(-100, 0);
		} else if ("scroll_right".equals(action)) {
			return scroll(100, 0);
		} else if ("first".equals(action)) {
			return first();
		} else if ("last".equals(action)) {
			return last();
		} else if ("none".equals(action)) {
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Starts writeZip when the target file is missing or rewrite is true. If the file exists and
	 * is writable, it asks for confirmation through dialog 7, whose Yes button calls this method
	 * again with rewrite set to true. If the file exists but cannot be written, it shows an error.
	 */
	private void attemptSave(final boolean rewrite) {
		final File root = Environment.getExternalStorageDirectory();
		final String fileName = comic.getIdentifier() + ".acv";
		final File f = new File(root, fileName);

		if (f.exists()) {
			if (rewrite) {
				writeZip();
				// Dialog 4 is the progress dialog; onPrepareDialog stores it in saveProgressDialog
				// so the save thread's posted callbacks can advance and dismiss it.
				showDialog(4);
			} else if (f.canWrite()) {
				showDialog(7);
			} else {
				dialogFactory.createCanNotWriteDialog().show();
			}
		} else {
			writeZip();
			showDialog(4);
		}
	}

	/**
	 * Only asks for confirmation (dialog 1) when external storage reports MEDIA_MOUNTED; otherwise
	 * it shows the no-SD dialog and nothing is written.
	 */
	private void confirmSave() {
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			showDialog(1);
		} else {
			dialogFactory.createNoSDDialog().show();
		}
	}

	private AlertDialog createConfirmRewriteDialog() {
		return new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_help)
				.setTitle(R.string.dialog_confirm_rewrite_title)
				.setMessage(R.string.dialog_confirm_rewrite_text)
				.setPositiveButton(R.string.alert_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								final boolean rewrite = true;
								attemptSave(rewrite);
							}
						})
				.setNegativeButton(R.string.alert_no,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								/* User clicked Cancel */
							}
						}).create();
	}

	private AlertDialog createConfirmSaveDialog() {
		return new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_help)
				.setTitle(R.string.dialog_confirm_save_title)
				.setMessage(R.string.dialog_confirm_save_text)
				.setPositiveButton(R.string.alert_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								final boolean rewrite = false;
								attemptSave(rewrite);
							}
						})
				.setNegativeButton(R.string.alert_no,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								/* User clicked Cancel */
							}
						}).create();
	}

	/**
	 * Shown by onComicSaved when the external viewer package is not installed. Yes opens the
	 * acv_uri string resource with ACTION_VIEW.
	 */
	private AlertDialog createOfferDownloadDialog() {
		final String fileName = comic.getIdentifier() + ".acv";
		return new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_comic_saved_title)
				.setMessage(
						getString(R.string.dialog_comic_saved_text) + fileName
								+ getString(R.string.dialog_offer_download_text))
				.setPositiveButton(R.string.alert_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								final Intent intent = new Intent(
										android.content.Intent.ACTION_VIEW);
								intent.setData(Uri.parse(getString(
										R.string.acv_uri)));
								startActivity(intent);
							}
						})
				.setNegativeButton(R.string.alert_no,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								/* User clicked Cancel */
							}
						}).create();
	}

	/**
	 * Shown by onComicSaved when the external viewer package is installed. Yes hands the saved
	 * file and the current position to that viewer through launchACV.
	 */
	private AlertDialog createOfferLaunchDialog() {
		final String fileName = comic.getIdentifier() + ".acv";
		return new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_comic_saved_title)
				.setMessage(
						getString(R.string.dialog_comic_saved_text) + fileName
								+ getString(R.string.dialog_offer_launch_text))
				.setPositiveButton(R.string.alert_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								launchACV();
							}
						})
				.setNegativeButton(R.string.alert_no,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								/* User clicked Cancel */
							}
						}).create();
	}

	/**
	 * Makes one full pass over input to compute the CRC-32 and byte count, then closes the stream.
	 * A STORED zip entry must carry both values before putNextEntry, which is why writeZip opens
	 * each resource a second time for the actual copy. For example, a 20000-byte image is read in
	 * chunks of 8192, 8192 and 3616 bytes, giving a size of 20000.
	 */
	private ZipEntry createZipEntry(final InputStream input,
			final String fileName) throws IOException {
		final CRC32 sum = new CRC32();
		long size = 0;
		byte[] data = new byte[8192];
		int readed = 0;
		while ((readed = input.read(data, 0, 8192)) > -1) {
			sum.update(data, 0, readed);
			size += readed;
		}
		input.close();
		final ZipEntry entry = new ZipEntry(fileName);
		entry.setCrc(sum.getValue());
		entry.setSize(size);
		return entry;
	}

	private boolean first() {
		return goToScreen(0);
	}

	/**
	 * Any index outside 0 to length-1 falls back to 0 rather than being clamped; with 10 screens,
	 * a request for 12 shows screen 0. Jumps always use a fade, whatever the transition_mode
	 * preference says.
	 */
	private boolean goToScreen(final int aPosition) {
		if (aPosition < 0 || aPosition >= comic.getLength()) {
			position = 0;
		} else {
			position = aPosition;
		}
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		setPosition(position);
		return true;
	}

	/**
	 * Uses the "direction" preference with default_direction as the fallback; any value other than
	 * "ltr" counts as right-to-left.
	 */
	private boolean isLeftToRight() {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		final String direction = settings.getString("direction",
				getString(R.string.default_direction));
		return "ltr".equals(direction);
	}

	private boolean last() {
		if (comic != null) {
			return goToScreen(comic.getLength() - 1);
		} else {
			return false;
		}
	}

	/**
	 * Starts the external viewer's ComicViewer activity with the saved file's absolute path and
	 * the current position as extras, then finishes this activity.
	 */
	private void launchACV() {
		final Intent i = new Intent();
		i.setAction("android.intent.action.MAIN");
		i.setClassName("net.androidcomics.acv",
				"net.androidcomics.acv.ComicViewer");
		final File root = Environment.getExternalStorageDirectory();
		final String fileName = comic.getIdentifier() + ".acv";
		f = new File(root, fileName);
		i.putExtra("comic_path", f.getAbsolutePath());
		i.putExtra("position", position);
		startActivity(i);
		finish();
	}

	/* Saving a paid comic is allowed one day after the first run. */
	private void loadFirstRun(final SharedPreferences preferences) {
		String firstRunDateString = preferences.getString("firsRunDate", null);
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		Date firstRun;

		if (firstRunDateString == null) {
			final GregorianCalendar calendar = new GregorianCalendar();
			firstRunDateString = sdf.format(calendar.getTime());
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putString("firsRunDate", firstRunDateString);
			editor.commit();
		}

		try {
			firstRun = sdf.parse(firstRunDateString);
		} catch (final ParseException e) {
			firstRun = new Date();
		}
		mAllowSave = new GregorianCalendar();
		mAllowSave.setTime(firstRun);
		// DAY_OF_YEAR with add rolls over month and year ends, so a first run on the last day of a
		// year allows saving on the first day of the next year.
		mAllowSave.add(Calendar.DAY_OF_YEAR, 1);
	}

	/**
	 * Refuses to move past either end without changing anything. With 10 screens, position 9 and
	 * direction +1 return false, and so do position 0 and direction -1. The false result lets key
	 * handling fall back to the default behaviour.
	 */
	private boolean nextScreen(final int direction) {
		if ((direction > 0 && position >= comic.getLength() - 1)
				|| (direction < 0 && position == 0)) {
			return false;
		}
		setTransition(direction);
		setPosition(position + direction);
		return true;
	}

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 comes from startBrowseActivity; the chosen screen arrives in the
		// "position" extra, and the current position is the default.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				final int aPosition = data.getIntExtra("position", position);
				goToScreen(aPosition);
			}
		}

		// Request code 2 comes from startSettingsActivity. It runs whatever the result code,
		// because the settings are read straight from preferences.
		if (requestCode == 2) {
			final SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			final boolean autoRotate = settings
					.getBoolean("auto_rotate", false);
			if (autoRotate) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}

			final String direction = settings.getString("direction", "ltr");
			final String trackballLeft = settings.getString("trackball_left",
					"previous");
			final String trackballRight = settings.getString("trackball_right",
					"next");

			// Offers to swap the trackball mapping when left and right are set opposite to the
			// reading direction: dialog 5 for left-to-right and dialog 6 for right-to-left.
			if ("ltr".equals(direction)) {
				if ("previous".equals(trackballRight)
						&& "next".equals(trackballLeft)) {
					showDialog(5);
				}
			} else {
				if ("previous".equals(trackballLeft)
						&& "next".equals(trackballRight)) {
					showDialog(6);
				}
			}

			// Clearing the reference stops setPosition from copying the old zoom, so a changed
			// scale_mode takes effect on the redisplayed screen.
			mCurrentCSV = null;
			goToScreen(position);
		}
	}

	/**
	 * Runs on the UI thread through the handler. It resets and closes the progress dialog, then
	 * picks dialog 8 or 0 depending on whether getPackageInfo finds the external viewer package.
	 */
	protected void onComicSaved() {
		if (saveProgressDialog != null) {
			saveProgressDialog.setProgress(0);
			saveProgressDialog.dismiss();
		}

		final PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo("net.androidcomics.acv", 0);
			showDialog(8);
		} catch (final PackageManager.NameNotFoundException e) {
			showDialog(0);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Read before startupOrientation can request a different orientation, so it reflects the
		// device's orientation at launch, as the ActivityInfo constant that it requests.
		defaultOrientation = getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// Must come before the settings-dependent setup below, because onCreateOptionsMenu,
		// prepareLinkButton, showDisclaimer and the link button all read comic.
		loadComic();

		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		startupOrientation(savedInstanceState, settings);

		setContentView(R.layout.main);

		handler = new Handler();

		dialogFactory = new DialogFactory(this);
		// Uses this activity as the OnGestureListener; onDown, onFling, onScroll, onSingleTapUp
		// and onLongPress below receive the events that onTouchEvent forwards.
		mGestureDetector = new GestureDetector(this);

		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		// The switcher builds its two child views with this factory and alternates between them;
		// setPosition always loads the next image into the hidden one.
		mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				final ComicScreenView csv = new ComicScreenView(
						AbstractComicViewer.this);
				csv.setScaleType(ImageView.ScaleType.CENTER);
				csv.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
				return csv;
			}
		});

		linkButton = (Button) findViewById(R.id.link_button);
		linkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final String link = comic.getLink(position);
				if (link != null) {
					final Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW);
					intent.setData(Uri.parse(link));
					startActivity(intent);
				}
			}
		});

		loadFirstRun(settings);

		// Restores the screen last saved by setPosition, so the comic reopens where it was left.
		position = settings.getInt("position", 0);

		prepareLinkButton();

		showDisclaimer(settings);

		// The first screen is loaded 500 ms later through the handler, not during onCreate.
		handler.postDelayed(new Runnable() {
			public void run() {
				goToScreen(position);
			}
		}, 500);
	}

	/**
	 * Builds each dialog once per id; showDialog reuses the result afterwards, and onPrepareDialog
	 * runs before every display. Ids without a case return null.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;

		switch (id) {
		case 0:
			dialog = createOfferDownloadDialog();
			break;
		case 1:
			dialog = createConfirmSaveDialog();
			break;
		case 4:
			dialog = dialogFactory.createProgressDialog(comic.getLength());
			break;
		case 5:
			dialog = dialogFactory.createAdaptTrackballToLTRDialog();
			break;
		case 6:
			dialog = dialogFactory.createAdaptTrackballToRTLDialog();
			break;
		case 7:
			dialog = createConfirmRewriteDialog();
			break;
		case 8:
			dialog = createOfferLaunchDialog();
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);

		// Paid comics drop Buy. Free comics that have a paid URI keep Buy and drop Save. Free
		// comics without one drop Buy and keep Save.
		if (comic.isPaid()) {
			menu.removeItem(R.id.item_buy);
		} else {
			if (comic.getPaidUri() != null) {
				menu.removeItem(R.id.item_save);
			} else {
				menu.removeItem(R.id.item_buy);
			}
		}

		return true;
	}

	/**
	 * Sets interruption before touching the streams so that onSaveError, posted by the failing
	 * thread, stays silent. Closing the input and zip makes blocked reads or writes in the save
	 * thread fail, and the partial file is deleted.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		interruption = true;
		if (saveThread != null && saveThread.isAlive()) {
			saveThread.interrupt();
			// The save thread nulls these fields when it ends, so each is read once here.
			final InputStream input = this.input;
			final ZipOutputStream zip = this.zip;
			final File f = this.f;
			if (input != null) {
				try {
					input.close();
				} catch (final IOException e) {
				}
			}
			if (zip != null) {
				try {
					zip.close();
				} catch (final IOException e) {
				}
			}
			if (f != null) {
				f.delete();
			}
		}
	}

	/**
	 * Returning true is required for GestureDetector to go on and report the scroll, fling and tap
	 * events of this gesture.
	 */
	public boolean onDown(final MotionEvent ev) {
		final ComicScreenView csv = (ComicScreenView) mSwitcher.getCurrentView();
		if (csv != null) {
			wasLeftmost = csv.isLeftMost();
			wasRightmost = csv.isRightMost();
		}
		return true;
	}

	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			float velocityX, float velocityY) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		final boolean flingEnabled = settings
				.getBoolean("fling_enabled", true);

		if (!flingEnabled) {
			return false;
		}

		// A fling counts only if it travels more than 120 pixels horizontally and the angle from
		// Utils.getAngle is within 30 degrees of 0 or 180. A 200-pixel swipe at a 45-degree angle
		// is ignored.
		if (Math.abs(e1.getX() - e2.getX()) > 120.0F
				&& (Math.abs(Utils.getAngle(e1.getX(), e1.getY(), e2.getX(),
						e2.getY())) < 30.0 || Math.abs(Utils
						.getAngle(e1.getX(), e1.getY(), e2.getX(), e2.getY())
						- 180.0) < 30.0)) {

			/* Right Left direction */
			if (e1.getX() > e2.getX()) {
				// Pages only when the image was already at its right edge when the touch began, so
				// a fling across a zoomed image scrolls it instead of turning the page. Right to
				// left means next in left-to-right mode and previous otherwise.
				if (wasRightmost) {
					final int direction = isLeftToRight() ? 1 : -1;
					nextScreen(direction);
					return true;
				}
			} else {
				if (wasLeftmost) {
					final int direction = isLeftToRight() ? -1 : 1;
					nextScreen(direction);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		final ComicScreenView csv = (ComicScreenView) mSwitcher.getCurrentView();

		// Any running scroll animation is stopped first, so a key action starts from a still
		// image.
		csv.abortScrollerAnimation();

		boolean eventHandled = false;
		final int eventKey = event.getKeyCode();

		/* Trackball */
		if (eventKey == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Trackball defaults follow the reading direction: right means next in left-to-right
			// mode and previous in right-to-left mode, and left is the reverse.
			final String actionDefaultvalue = isLeftToRight() ? "next"
					: "previous";
			eventHandled = action("trackball_right", actionDefaultvalue);
		} else if (eventKey == KeyEvent.KEYCODE_DPAD_LEFT) {
			final String actionDefaultvalue = isLeftToRight() ? "previous"
					: "next";
			eventHandled = action("trackball_left", actionDefaultvalue);
		} else if (eventKey == KeyEvent.KEYCODE_DPAD_UP) {
			eventHandled = action("trackball_up", "zoom_in");
		} else if (eventKey == KeyEvent.KEYCODE_DPAD_DOWN) {
			eventHandled = action("trackball_down", "zoom_out");
		} else if (eventKey == KeyEvent.KEYCODE_DPAD_CENTER) {
			eventHandled = action("trackball_center", "next");
		}

		/* Back key */
		else if (eventKey == KeyEvent.KEYCODE_BACK) {
			// Back pages backward by default. On the first screen nextScreen returns false, so the
			// key goes to super and the default back handling runs.
			eventHandled = action("back", "previous");
		}
		return eventHandled ? true
				: super.onKeyDown(keyCode, event);
	}

	public void onLongPress(final MotionEvent e) {
		action("long_tap", "screen_browser");
	}

	/**
	 * Returns false for unknown items and when first, previous, next, last or zoom could not act.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean optionSelected = false;
		switch (item.getItemId()) {
		case R.id.item_first:
			optionSelected = first();
			break;
		case R.id.item_previous:
			optionSelected = nextScreen(-1);
			break;
		case R.id.item_next:
			optionSelected = nextScreen(1);
			break;
		case R.id.item_last:
			optionSelected = last();
			break;
		case R.id.item_zoom_in:
			optionSelected = zoom(1);
			break;
		case R.id.item_zoom_out:
			optionSelected = zoom(-1);
			break;
		case R.id.item_rotate:
			rotate();
			optionSelected = true;
			break;
		case R.id.item_browse:
			startBrowseActivity();
			optionSelected = true;
			break;
		case R.id.item_settings:
			startSettingsActivity();
			optionSelected = true;
			break;
		case R.id.item_save:
			save();
			optionSelected = true;
			break;
		case R.id.item_buy:
			final Intent buyIntent = new Intent(
					android.content.Intent.ACTION_VIEW);
			// Only reachable when onCreateOptionsMenu kept Buy, which requires a free comic with a
			// non-null paid URI.
			buyIntent.setData(Uri.parse(comic.getPaidUri()));
			startActivity(buyIntent);
			optionSelected = true;
			break;
		case R.id.item_more:
			final Intent intent = new Intent(
					android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.market_uri)));
			startActivity(intent);
			optionSelected = true;
			break;
		}
		return optionSelected;
	}

	/**
	 * Keeps a reference to the progress dialog instance each time dialog 4 is shown, because the
	 * save callbacks update it by that reference.
	 */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case 4:
			saveProgressDialog = (ProgressDialog) dialog;
			break;
		}
	}

	protected void onSaveError() {
		if (saveProgressDialog != null) {
			saveProgressDialog.setProgress(0);
			saveProgressDialog.dismiss();
		}

		// No error dialog is shown while finishing or after onDestroy, because the window may
		// already be gone.
		if (!isFinishing() && !interruption) {
			dialogFactory.createSaveErrorDialog().show();
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// The progress dialog is dismissed before the state is saved, and the saved flag tells
		// startupOrientation whether this recreation follows a rotation requested by rotate.
		if (saveProgressDialog != null) {
			saveProgressDialog.dismiss();
		}

		outState.putBoolean("requested_rotation", requestedRotation);
	}

	/**
	 * Called once per saved screen, so the bar reaches comic.getLength(), the maximum given to
	 * createProgressDialog in onCreateDialog.
	 */
	protected void onSaveProgressIncrease() {
		if (saveProgressDialog != null) {
			saveProgressDialog.incrementProgressBy(1);
		}
	}

	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		return scroll(distanceX, distanceY);
	}

	public void onShowPress(final MotionEvent e) {
	}

	public boolean onSingleTapUp(final MotionEvent e) {
		return action("single_tap", "none");
	}

	@Override
	public boolean onTouchEvent(final MotionEvent motionEvent) {
		// Scrolling goes to the view unless it reports isSmallerThanRootView; gesture detection
		// then runs for every event either way.
		final ComicScreenView csv = (ComicScreenView) mSwitcher.getCurrentView();
		if (!csv.isSmallerThanRootView()) {
			csv.smoothScroll(motionEvent);
		}
		return mGestureDetector.onTouchEvent(motionEvent);
	}

	/**
	 * Shows the button with the current screen's link title, or removes it from the layout when
	 * that screen has none; the click handler in onCreate opens comic.getLink(position).
	 */
	private void prepareLinkButton() {
		final String linkDescription = comic.getLinkTitle(position);
		if (linkDescription != null) {
			linkButton.setText(linkDescription);
			linkButton.setVisibility(View.VISIBLE);
		} else {
			linkButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the current Configuration orientation to the opposite ActivityInfo constant, because
	 * the two use different value sets. The choice is saved under "orientation", which
	 * startupOrientation reads on later launches.
	 */
	private void rotate() {
		int orientation = getResources().getConfiguration().orientation;

		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		}

		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt("orientation", orientation);
		editor.commit();

		requestedRotation = true;
		setRequestedOrientation(orientation);
	}

	private void save() {
		if (comic.isPaid()) {
			final Calendar now = new GregorianCalendar();
			// compareTo is negative only once the current time is past mAllowSave, so a paid comic
			// can be saved only after one full day from its first run.
			final int result = mAllowSave.compareTo(now);
			if (result < 0) {
				confirmSave();
			} else {
				dialogFactory.createSaveDisableDialog().show();
			}
		} else {
			confirmSave();
		}

	}

	private boolean scroll(final float distanceX, final float distanceY) {
		final ComicScreenView csv = (ComicScreenView) mSwitcher.getCurrentView();
		csv.safeScrollBy(distanceX, distanceY);
		return true;
	}

	/**
	 * The hidden switcher view's old bitmap is recycled before the new one is decoded, which keeps
	 * at most the visible bitmap and the new one in memory. The placeholder icon stops the view
	 * from drawing a recycled bitmap.
	 */
	private synchronized void setPosition(final int aPosition) {
		position = aPosition;

		final ComicScreenView oldCSV = mCurrentCSV;
		mCurrentCSV = (ComicScreenView) mSwitcher.getNextView();

		final Drawable oldImage = mCurrentCSV.getDrawable();
		if (oldImage != null && oldImage instanceof BitmapDrawable) {
			final Bitmap oldBitmap = ((BitmapDrawable) oldImage).getBitmap();
			oldBitmap.recycle();
			/* Clear bitmap surface */
			mCurrentCSV.setImageResource(R.drawable.icon);
		}
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				comic.getImageIds()[position]);
		final Drawable newImage = new BitmapDrawable(bitmap);
		mSwitcher.setImageDrawable(newImage);

		// A positive zoom factor from the previously shown view carries over, so paging keeps the
		// zoom. Otherwise the scale_mode preference decides the fit.
		if (oldCSV != null && oldCSV.getZoomFactor() > 0) {
			mCurrentCSV.zoomByFactor(oldCSV.getZoomFactor());
		} else {
			final SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			final String scaleMode = settings.getString("scale_mode",
					getString(R.string.default_scale_mode));
			mCurrentCSV.scale(scaleMode);
		}

		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt("position", position);
		// commit writes synchronously on every page change, so the position survives even if the
		// process is killed right after.
		editor.commit();

		final boolean showNumber = settings.getBoolean("show_number", true);
		if (showNumber) {
			if (toast != null) {
				// Cancelling the previous toast keeps rapid paging from queuing several numbers.
				// The number shown is 1-based, so position 0 appears as "1".
				toast.cancel();
			}
			toast = Toast.makeText(this, String.valueOf(position + 1),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
			toast.show();
		}
		prepareLinkButton();
	}

	/**
	 * Sets animations for the next setImageDrawable. Moving forward in left-to-right mode, or
	 * backward in right-to-left mode, pushes to the left; other moves push to the right. "fade",
	 * "none" and any other value fall back to the push animation.
	 */
	private void setTransition(final int direction) {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		final String transitionMode = settings.getString("transition_mode",
				"translate");

		if ("fade".equals(transitionMode)) {
			mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in));
			mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
					android.R.anim.fade_out));
		} else if ("none".equals(transitionMode)) {
			mSwitcher.setInAnimation(null);
			mSwitcher.setOutAnimation(null);
		} else {
			final boolean leftToRight = isLeftToRight();
			if ((direction > 0 && leftToRight)
					|| (direction < 0 && !leftToRight)) {
				mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
			} else {
				mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
			}
		}
	}

	/**
	 * The disclaimer appears only once for paid comics: the flag is cleared as soon as it is
	 * shown.
	 */
	private void showDisclaimer(final SharedPreferences settings) {
		if (comic.isPaid()) {
			final boolean showDisclaimer = settings.getBoolean(
					"showDisclaimer", true);
			if (showDisclaimer) {
				dialogFactory.createDisclaimerDialog().show();
				final SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("showDisclaimer", false);
				editor.commit();
			}
		}
	}

	/**
	 * Passes the current position to the ScreenBrowser activity in the app's own package; the
	 * chosen screen comes back in onActivityResult with request code 0.
	 */
	private void startBrowseActivity() {
		final Intent myIntent = new Intent();
		myIntent.setClassName(getPackageName(), getPackageName()
				+ ".ScreenBrowser");
		myIntent.putExtra("position", position);
		startActivityForResult(myIntent, 0);
	}

	private void startSettingsActivity() {
		final Intent myIntent = new Intent();
		myIntent.setClassName(getPackageName(), getPackageName()
				+ ".Settings");
		startActivityForResult(myIntent, 2);
	}

	/**
	 * Skips the request when the activity is being recreated after rotate, which keeps the
	 * rotation the user chose. Otherwise it uses the sensor when auto_rotate is set, or else the
	 * last saved orientation, falling back to defaultOrientation.
	 */
	private void startupOrientation(final Bundle savedInstanceState,
			final SharedPreferences settings) {
		boolean restoreRequestedRotation = false;
		if (savedInstanceState != null) {
			restoreRequestedRotation = savedInstanceState
					.getBoolean("requested_rotation");
		}

		if (!restoreRequestedRotation) {
			final boolean autoRotate = settings
					.getBoolean("auto_rotate", false);
			if (autoRotate) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				final int lastOrientation = settings.getInt("orientation",
						defaultOrientation);
				setRequestedOrientation(lastOrientation);
			}
		}
	}

	/**
	 * Writes one uncompressed entry per screen, named after its resource entry name plus ".jpg",
	 * and the screen's thumbnail, if any, under "z_tn". The input, zip and f fields are visible to
	 * onDestroy while the thread runs and are reset to null in finally. Progress, success and
	 * failure run on the UI thread through the handler.
	 */
	private void writeZip() {
		saveThread = new Thread(new Runnable() {
			public void run() {
				final File root = Environment.getExternalStorageDirectory();
				final String fileName = comic.getIdentifier() + ".acv";
				f = new File(root, fileName);
				try {
					f.createNewFile();
					zip = new ZipOutputStream(new FileOutputStream(f));
					// STORED mode needs the CRC and size that createZipEntry computes, which is
					// why each resource is read twice.
					zip.setMethod(ZipOutputStream.STORED);
					for (int i = 0; i < comic.getLength(); ++i) {
						int resId = comic.getImageIds()[i];
						String name = getResources().getResourceEntryName(resId);
						input = getResources().openRawResource(resId);

						name = name + ".jpg";

						ZipEntry entry = createZipEntry(input, name);
						zip.putNextEntry(entry);

						byte[] data = new byte[8192];

						input = getResources().openRawResource(resId);

						int readed = 0;
						while ((readed = input.read(data, 0, 8192)) != -1) {
							zip.write(data, 0, readed);
						}
						input.close();

						if (comic.getThumbnailId(i) != null) {
							resId = comic.getThumbnailId(i);
							name = getResources().getResourceEntryName(resId);
							input = getResources().openRawResource(resId);

							entry = createZipEntry(input,
									"z_tn" + File.separatorChar + name + ".jpg");
							zip.putNextEntry(entry);

							data = new byte[8192];

							input = getResources()
									.openRawResource(resId);

							while ((readed = input.read(data, 0, 8192)) != -1) {
								zip.write(data, 0, readed);
							}
							input.close();

							zip.closeEntry();
						}
						// One progress step is posted after each screen and its thumbnail are
						// written.
						handler.post(new Runnable() {
							public void run() {
								onSaveProgressIncrease();
							}
						});
					}
					zip.close();

					handler.post(new Runnable() {
						public void run() {
							onComicSaved();
						}
					});
				} catch (final Exception e) {
					if (input != null) {
						try {
							input.close();
						} catch (final IOException e1) {
						}
					}
					if (zip != null) {
						try {
							zip.close();
						} catch (final IOException e1) {
						}
					}
					f.delete();

					handler.post(new Runnable() {
						public void run() {
							onSaveError();
						}
					});
				} finally {
					input = null;
					zip = null;
					f = null;
				}
			}
		});
		saveThread.start();
	}

	/**
	 * Returns false when no view is showing yet; otherwise the view's own zoom result decides
	 * whether the event counts as handled.
	 */
	private boolean zoom(final int direction) {
		final ComicScreenView csv = (ComicScreenView) mSwitcher.getCurrentView();
		if (csv != null) {
			return csv.zoom(direction);
		} else {
			return false;
		}
	}

	protected abstract void loadComic();

}
