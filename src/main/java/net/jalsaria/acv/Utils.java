/*
 * Measures how far the line of a gesture leans away from horizontal.
 */
package net.jalsaria.acv;

public class Utils {
	/**
	 * The angle in degrees between the horizontal and the line from the first point to the second:
	 * 0 straight right, 180 straight left, 90 straight up or down. Up and down give the same
	 * angle, so a gesture tilted either way counts alike.
	 */
	public static double getAngle(final float x1, final float y1,
			final float x2, final float y2) {
		// Example: from (0,0) to (-100,-40), atan2(40, -100) ≈ 158 degrees.
		return Math.toDegrees(Math.atan2(Math.abs(y2 - y1), x2 - x1));
	}
}
