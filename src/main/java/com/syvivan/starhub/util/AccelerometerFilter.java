/*
 * Subclasses feed raw samples through addAcceleration, and readers take the smoothed result from
 * the public x, y and z. Norm gives a vector's length and Clamp bounds a value to min..max.
 */
package com.syvivan.starhub.util;

/**
 * Base of the accelerometer filters: the filtered x, y, z and the adaptive switch.
 */
public abstract class AccelerometerFilter {

	public double x, y, z;
	public boolean adaptive;

	static final double kAccelerometerMinStep = 0.02;
	static final double kAccelerometerNoiseAttenuation = 3.0;

	double Norm(double x, double y, double z) {
		return Math.sqrt(x * x + y * y + z * z);
	}

	double Clamp(double v, double min, double max) {
		if (v > max)
			return max;
		else if (v < min)
			return min;
		else
			return v;
	}

	public abstract void addAcceleration(double x, double y, double z);
}
