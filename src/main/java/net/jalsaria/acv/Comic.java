/*
 * Holds one comic's resource ids and its per-screen links, which a subclass fills in. Callers read
 * them by 0-based screen index, and the static instance lets the screen browser reach the comic
 * without being passed it.
 */
package net.jalsaria.acv;

import java.util.HashMap;

/**
 * A comic bundled in the resources: its screens in page order, optional thumbnails and the links
 * shown on some screens. A subclass fills the fields in its constructor.
 */
public abstract class Comic {
	/* The comic last built, which the screen browser lists. */
	protected static Comic instance;
	protected Integer[] imageIds;
	protected Integer[] thumbnailIds;
	// Both keyed by screen index.
	protected final HashMap<Integer, String> links = new HashMap<Integer, String>();
	protected final HashMap<Integer, String> linkTitles = new HashMap<Integer, String>();

	public abstract String getIdentifier();

	public Integer[] getImageIds() {
		return imageIds;
	}

	public int getLength() {
		// Valid only once a subclass has set imageIds.
		return imageIds.length;
	}

	/* Null where the screen has no link. */
	public String getLink(final int position) {
		return links.get(position);
	}

	public String getLinkTitle(final int position) {
		return linkTitles.get(position);
	}

	public abstract String getPaidUri();

	/* Null where no thumbnail is bundled for the screen. */
	public Integer getThumbnailId(final int position) {
		// Thumbnails may cover only the first screens: with nine ids, position 9 gives null.
		if (position < thumbnailIds.length) {
			return thumbnailIds[position];
		}
		return null;
	}

	public abstract boolean isPaid();
}
