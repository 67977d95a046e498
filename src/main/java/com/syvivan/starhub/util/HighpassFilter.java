/*
 * Removes slow drift from three-axis acceleration by passing on only the sample-to-sample change,
 * decayed by a constant fixed at construction.
 */
package com.syvivan.starhub.util;

public class HighpassFilter extends AccelerometerFilter {

	private double lastX, lastY, lastZ;
	private double filterConstant;

	public HighpassFilter(double rate, double freq) {
		double dt = 1.0 / rate;
		double RC = 1.0 / freq;
		// For example, rate 20 and cutoff 5 give dt 0.05, RC 0.2 and a constant of 0.8.
		filterConstant = RC / (dt + RC);
	}

	@Override
	public void addAcceleration(double x, double y, double z) {
		double alpha = filterConstant;

		if (adaptive) {
			double d = Clamp(Math.abs(Norm(this.x, this.y, this.z)
					- Norm(x, y, z))
					/ kAccelerometerMinStep - 1.0, 0.0, 1.0);
			alpha = d * filterConstant / kAccelerometerNoiseAttenuation + (1.0d - d) * filterConstant;
		}

		// The output decays toward zero unless the raw input keeps changing.
		this.x = alpha * (this.x + x - lastX);
		this.y = alpha * (this.y + y - lastY);
		this.z = alpha * (this.z + z - lastZ);

		lastX = x;
		lastY = y;
		lastZ = z;
	}
}
