/*
 * Describes a comic whose pages are the 38 drawable screens listed in order. It has no thumbnails,
 * and a few screens carry an outbound link with a button title. It has a fixed identifier and no
 * paid edition. All of this is set up in the constructor, which also stores the new object in the
 * inherited instance field.
 */
package net.jalsaria.peculiarboy.e1;

import net.jalsaria.acv.Comic;

public class BundledComic extends Comic {
	
	public BundledComic() {
		// The array order is the page order. The link keys below are counted back from this
		// array's end, so adding or removing screens shifts which pages get links.
		imageIds = new Integer[] {
			R.drawable.screen000,
			R.drawable.screen001,
			R.drawable.screen002,
			R.drawable.screen003,
			R.drawable.screen004,
			R.drawable.screen005,
			R.drawable.screen006,
			R.drawable.screen007,
			R.drawable.screen008,
			R.drawable.screen009,
			R.drawable.screen010,
			R.drawable.screen011,
			R.drawable.screen012,
			R.drawable.screen013,
			R.drawable.screen014,
			R.drawable.screen015,
			R.drawable.screen016,
			R.drawable.screen017,
			R.drawable.screen018,
			R.drawable.screen019,
			R.drawable.screen020,
			R.drawable.screen021,
			R.drawable.screen022,
			R.drawable.screen023,
			R.drawable.screen024,
			R.drawable.screen025,
			R.drawable.screen026,
			R.drawable.screen027,
			R.drawable.screen028,
			R.drawable.screen029,
			R.drawable.screen030,
			R.drawable.screen031,
			R.drawable.screen032,
			R.drawable.screen033,
			R.drawable.screen034,
			R.drawable.screen035,
			R.drawable.screen036,
			R.drawable.screen037
		};

		// An empty array, not null, so no screen has a thumbnail.
		thumbnailIds = new Integer[0];
		
		// With 38 screens the keys come to 28, 29, 35, 36 and 37. Each links entry has a
		// linkTitles entry under the same key.
		links.put(imageIds.length - 10, "http://www.amazon.com/gp/product/0979787416?ie=UTF8&tag=AFFILIATE_TAG&linkCode=as2&camp=1789&creative=9325&creativeASIN=0979787416");
		linkTitles.put(imageIds.length - 10, "Buy from Amazon");
		links.put(imageIds.length - 9, "http://www.viewer-home.example/2009/05/chair-1/");
		linkTitles.put(imageIds.length - 9, "Download from web");
		links.put(imageIds.length - 3,
		   "market://search?q=pname:net.jalsaria.dotbw.e1");
		linkTitles.put(imageIds.length - 3,
				   "Download from Android Market");
		links.put(imageIds.length - 2, "http://www.publisher-home.example");
		linkTitles.put(imageIds.length - 2, "Visit website");
		links.put(imageIds.length - 1, "http://www.viewer-home.example");
		linkTitles.put(imageIds.length - 1, "Visit website");

		instance = this;
	}

	@Override
	public String getIdentifier() {
		return "peculiar_boy_01";
	}

	@Override
	public String getPaidUri() {
		return null;
	}

	@Override
	public boolean isPaid() {
		return false;
	}
}
