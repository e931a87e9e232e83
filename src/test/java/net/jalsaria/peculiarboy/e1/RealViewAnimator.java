package net.jalsaria.peculiarboy.e1;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting (robolectric.properties): lets Android's own ViewAnimator run. Robolectric's stock
 * shadow keeps the shown child apart from the field that ViewSwitcher.getNextView reads, so the
 * "next" view would be the one on screen.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
