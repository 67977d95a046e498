/*
 * Smooths accelerometer samples with a first-order low-pass filter whose alpha comes from the rate
 * and cutoff given to the constructor. The outputs start at zero, so with alpha 0.2 a steady input
 * of 1 reads 0.2, then 0.36.
 */
package com.syvivan.starhub.util;

public class LowpassFilter extends AccelerometerFilter {

	private double filterConstant;

	public LowpassFilter(double rate, double freq) {
		double dt = 1.0 / rate;
		double RC = 1.0 / freq;
		// At rate 20 and freq 5: dt is 0.05, RC is 0.2, and the constant is 0.05 / 0.25 = 0.2.
		filterConstant = dt / (dt + RC);
	}

	@Override
	public void addAcceleration(double x, double y, double z) {
		double alpha = filterConstant;

		// Each output moves a fraction alpha of the way to the input, so quick changes are
		// smoothed away.
		this.x = x * alpha + this.x * (1.0d - alpha);
		this.y = y * alpha + this.y * (1.0d - alpha);
		this.z = z * alpha + this.z * (1.0d - alpha);
	}
}
