/*
 * Each window is given by its cosine coefficients, and weights sums a_k cos(2πkn/(size-1)) for
 * every n. For Blackman-Harris the terms sum to 0.00006 at n 0 and to 1.0 at the middle.
 */
package org.evmelin.dsp;

/**
 * The window functions that AudioThread and Task6Thread call. Each function is a sum of cosines.
 */
public final class Window {

	public enum Function {
		BLACKMAN_HARRIS(0.35875, -0.48829, 0.14128, -0.01168);

		private final double[] terms;

		Function(double... terms) {
			this.terms = terms;
		}
	}

	/**
	 * Returns the weights of the given window for a block of the given size.
	 */
	public static double[] weights(Function function, int size) {
		double[] w = new double[size];
		for (int n = 0; n < size; n++) {
			for (int k = 0; k < function.terms.length; k++) {
				w[n] += function.terms[k] * Math.cos(2 * Math.PI * k * n / (size - 1));
			}
		}
		return w;
	}
}
