package com.dallarel.widget.animation;

/**
 * Quadratic easing curves. Each returns b at t = 0 and b + c at t = d, and d must be nonzero.
 */
public class QuadraticTween {

	/**
	 * Easing equation function for a quadratic (t^2) easing in: accelerating from zero velocity.
	 * @param t
	 *            Current time (in frames or seconds).
	 *
	 * @param   b            Starting value.
	 * @param   c
	 *            Change needed in value.
	 * @param   d
	 *            Expected easing duration (in frames or seconds).
	 *
	 * @return  The correct value.
	 *
	 */
	public static double easeIn(double t, double b, double c, double d) {
		// t becomes the fraction of d. For t 5, d 10, b 0 and c 100, this gives 25.
		return c * (t /= d) * t + b;
	}

	/**
	 * Easing equation function for a quadratic (t^2) easing out: decelerating to zero velocity.
	 * @param   t
	 *            Current time (in frames or seconds).
	 *
	 * @param   b            Starting value.
	 * @param   c
	 *            Change needed in value.
	 * @param   d
	 *            Expected easing duration (in frames or seconds).
	 *
	 * @return  The correct value.
	 *
	 */
	public static double easeOut(double t, double b, double c, double d) {
		// The same inputs give 75: the value moves fast at first and slows at the end.
		return -c * (t /= d) * (t - 2) + b;
	}

	/**
	 * Easing equation function for a quadratic (t^2) easing in/out: acceleration until halfway, then deceleration.
	 * @param   t
	 *            Current time (in frames or seconds).
	 *
	 * @param   b            Starting value.
	 * @param   c
	 *            Change needed in value.
	 * @param   d
	 *            Expected easing duration (in frames or seconds).
	 *
	 * @return  The correct value.
	 *
	 */
	public static double easeInOut(double t, double b, double c, double d) {

		// Here t is counted in half-durations, from 0 to 2. Values below 1 are the accelerating
		// half.
		if ( (t /= d / 2) < 1)
			return c / 2 * t * t + b;

		return -c / 2 * ( (--t) * (t - 2) - 1) + b;

	}

}
