/*
 * Displays one comic screen through an image matrix that scales by a single factor and centres the
 * image while it is smaller than the root view. Drags through safeScrollBy, flings run by the
 * Scroller in computeScroll, zooms and scale changes all end in the clamped scrollTo, so
 * isLeftMost and isRightMost match what is drawn. scale needs a drawable set, and zoom does
 * nothing until scale or zoomByFactor has given the factor a value.
 */
package net.jalsaria.acv;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * Shows one screen scaled by a factor, centred where it is smaller than the root view and
 * scrolled, within its edges, where it is larger. The scroll position is the view's own
 * (getScrollX / getScrollY), so what is drawn, the scroll limits and the edge tests agree.
 */
public class ComicScreenView extends ImageView {
	/**
	 * Each step multiplies or divides by 1.25 and is clamped to 0.25..4. From 1.0, seven steps in
	 * reach 4.0: 1.25^6 ≈ 3.81, and the seventh step clamps.
	 */
	private static final float ZOOM_STEP = 1.25F;
	private static final float MIN_FACTOR = 0.25F;
	private static final float MAX_FACTOR = 4.0F;
	/**
	 * Stays 0 until the first scale or zoomByFactor; zoom refuses to work while it is not
	 * positive.
	 */
	private float factor = 0;
	// Set by a zoom the reader asked for; the scale mode clears it.
	private boolean zoomed = false;
	private final Scroller scroller;
	/**
	 * Obtained on the first event of a drag and recycled on its ACTION_UP, so each gesture gets
	 * its own tracker.
	 */
	private VelocityTracker velocityTracker;

	public ComicScreenView(final Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public void abortScrollerAnimation() {
		scroller.forceFinished(true);
	}

	/* Draws the momentum that smoothScroll starts. */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Positive only once the reader has zoomed, so that the scale mode is applied to each new
	 * screen until then.
	 */
	public float getZoomFactor() {
		return zoomed ? factor : 0;
	}

	private int imageHeight() {
		final Drawable drawable = getDrawable();
		// The scaled size, rounded to whole pixels. It is 0 with no drawable, which makes every
		// scroll limit 0.
		return drawable == null ? 0
				: Math.round(drawable.getIntrinsicHeight() * factor);
	}

	private int imageWidth() {
		final Drawable drawable = getDrawable();
		return drawable == null ? 0
				: Math.round(drawable.getIntrinsicWidth() * factor);
	}

	public boolean isLeftMost() {
		return getScrollX() <= 0;
	}

	public boolean isRightMost() {
		return getScrollX() >= maxScrollX();
	}

	public boolean isSmallerThanRootView() {
		return imageWidth() <= getRootView().getWidth()
				&& imageHeight() <= getRootView().getHeight();
	}

	private int maxScrollX() {
		// Example: 320 px wide at 1.25 gives 400, so in a 320 px root view x can scroll 0..80. An
		// image narrower than the view gives 0, which makes both edge tests true.
		return Math.max(0, imageWidth() - getRootView().getWidth());
	}

	private int maxScrollY() {
		return Math.max(0, imageHeight() - getRootView().getHeight());
	}

	/* Fills the switcher whatever the layout parameters, so the image can be placed anywhere in it. */
	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	public void safeScrollBy(final float distanceX, final float distanceY) {
		scrollTo(Math.round(getScrollX() + distanceX),
				Math.round(getScrollY() + distanceY));
	}

	/**
	 * Sizes the image to the root view: "fit_width", "fit_height", "fit_screen" (the whole image
	 * shown) or "original" (unscaled, as is any other mode). The image starts at its top left.
	 */
	public void scale(final String mode) {
		final Drawable drawable = getDrawable();
		// This divides by the drawable's size, so a drawable must already be set. The root view,
		// not this view, is the reference for fitting, centring and the scroll limits alike.
		final float widthFactor = (float) getRootView().getWidth()
				/ drawable.getIntrinsicWidth();
		final float heightFactor = (float) getRootView().getHeight()
				/ drawable.getIntrinsicHeight();
		// Cleared first, so getZoomFactor reports 0 after any scale mode, even one applied after a
		// zoom.
		zoomed = false;
		if ("fit_width".equals(mode)) {
			setFactor(widthFactor);
		} else if ("fit_height".equals(mode)) {
			setFactor(heightFactor);
		} else if ("fit_screen".equals(mode)) {
			setFactor(Math.min(widthFactor, heightFactor));
		} else {
			setFactor(1);
		}
		scrollTo(0, 0);
	}

	/* Clamps every scroll, including the scroller's and the one after a zoom, to the image's edges. */
	@Override
	public void scrollTo(final int x, final int y) {
		// Each axis is clamped to 0..max, so an image smaller than the root view cannot scroll at
		// all.
		super.scrollTo(Math.max(0, Math.min(x, maxScrollX())),
				Math.max(0, Math.min(y, maxScrollY())));
	}

	private void setFactor(final float aFactor) {
		// Stored before the translation is computed, because imageWidth and imageHeight read it.
		factor = aFactor;
		final Matrix matrix = new Matrix();
		matrix.setScale(factor, factor);
		// Centring offset, zero once the image is larger than the view. A 213 x 320 image in a 470
		// x 320 view moves by (128, 0); the halving is integer division.
		matrix.postTranslate(
				Math.max(0, (getRootView().getWidth() - imageWidth()) / 2),
				Math.max(0, (getRootView().getHeight() - imageHeight()) / 2));
		// The MATRIX scale type makes the view draw with this matrix exactly as given.
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	/**
	 * Tracks a drag and, when the finger is lifted, lets the image run on with the drag's speed.
	 * The drag itself scrolls through safeScrollBy.
	 */
	public void smoothScroll(final MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running fling, so the image stays under the finger.
			abortScrollerAnimation();
			break;
		case MotionEvent.ACTION_UP:
			// The argument 1000 gives the velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			// The velocity is negated because a finger moving left must raise the scroll x. The
			// fling's bounds are the same limits that scrollTo applies.
			scroller.fling(getScrollX(), getScrollY(),
					-Math.round(velocityTracker.getXVelocity()),
					-Math.round(velocityTracker.getYVelocity()), 0,
					maxScrollX(), 0, maxScrollY());
			velocityTracker.recycle();
			velocityTracker = null;
			invalidate();
			break;
		}
	}

	/* One step in (direction > 0) or out; false when a bound stops it or nothing is shown yet. */
	public boolean zoom(final int direction) {
		if (factor <= 0) {
			return false;
		}
		// Example: at 3.5, a step in gives 4.375, clamped to 4. The next step in gives 4 again, so
		// it returns false.
		final float newFactor = Math.max(MIN_FACTOR, Math.min(MAX_FACTOR,
				direction > 0 ? factor * ZOOM_STEP : factor / ZOOM_STEP));
		if (newFactor == factor) {
			return false;
		}
		zoomed = true;
		setFactor(newFactor);
		// Keeps the scroll position, within the new edges.
		scrollTo(getScrollX(), getScrollY());
		return true;
	}

	public void zoomByFactor(final float aFactor) {
		zoomed = true;
		setFactor(aFactor);
		// Unlike zoom, this starts the screen at its top left.
		scrollTo(0, 0);
	}
}
