/*
 * Makes one pass over count samples from off, summing into a long so the total cannot overflow.
 * Samples -4 and 6 give a bias of 1 and a range of 5.
 */
package org.evmelin.dsp;

/**
 * The signal measures that Task6Thread calls.
 */
public final class SignalPower {

	/**
	 * Puts the mean of the samples (the bias) in out[0] and half their peak-to-peak span (the
	 * range) in out[1].
	 */
	public static void biasAndRange(short[] data, int off, int count, float[] out) {
		long sum = 0;
		int min = Short.MAX_VALUE;
		int max = Short.MIN_VALUE;
		for (int i = off; i < off + count; i++) {
			sum += data[i];
			min = Math.min(min, data[i]);
			max = Math.max(max, data[i]);
		}
		out[0] = (float) sum / count;
		out[1] = (max - min) / 2f;
	}
}
