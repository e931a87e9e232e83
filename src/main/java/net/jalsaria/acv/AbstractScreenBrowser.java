/*
 * Shows the loaded comic's screens in a Gallery, each as its bundled thumbnail or else its number.
 * It opens with the screen from the starting intent's "position" extra selected and, on a tap,
 * finishes with that screen's index. It reads the comic from the static Comic.instance, so a comic
 * must have been built before this activity starts.
 */
package net.jalsaria.acv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import net.jalsaria.peculiarboy.e1.R;

/**
 * Lists the screens of the comic that the viewer loaded and returns the one picked, as the extra
 * "position" with RESULT_OK. Back returns nothing.
 */
public abstract class AbstractScreenBrowser extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_screen);

		// Read once here; the adapter asks it for the count and the thumbnails as the gallery
		// scrolls.
		final Comic comic = Comic.instance;
		final Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new BaseAdapter() {
			public int getCount() {
				return comic.getLength();
			}

			public Object getItem(final int position) {
				// The item is the index itself, which is also the id and the value a tap returns.
				return position;
			}

			public long getItemId(final int position) {
				return position;
			}

			// A screen without a thumbnail shows its 1-based number instead.
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {
				final Integer thumbnailId = comic.getThumbnailId(position);
				if (thumbnailId != null) {
					// A new view is made on every call; convertView is not reused.
					final ImageView image = new ImageView(AbstractScreenBrowser.this);
					image.setImageResource(thumbnailId);
					return image;
				}
				final TextView number = (TextView) getLayoutInflater().inflate(
						R.layout.no_thumbnail, parent, false);
				// Shown 1-based: index 9 reads "10".
				number.setText(String.valueOf(position + 1));
				return number;
			}
		});
		// Without the extra, the first screen is selected.
		gallery.setSelection(getIntent().getIntExtra("position", 0));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				final Intent result = new Intent();
				result.putExtra("position", position);
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
