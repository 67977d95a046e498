/*
 * Holds a fixed block size and its precomputed window. setInput scales 16-bit samples to -1..1 and
 * applies the window, transform runs the forward FFT, and either getResults turns the spectrum
 * into bin magnitudes. The calls must come in that order, because getResults reads the spectrum
 * that the last transform left. The commons-math3 transform needs a power-of-two size.
 */
package org.evmelin.dsp;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/**
 * The spectrum analyser that AudioThread calls. Windows a block of 16-bit samples, hands the
 * transform to commons-math3 and gives the magnitude of each of the size/2 bins.
 */
public class FFTTransformer {

	// A sine of amplitude A (full scale 1) centred on a bin reads about 0.28 A there, so a tone
	// from about -59 dBFS passes AudioThread's level of 6.5 (10 + log10 of the result).
	private static final double SCALE = 0.6361;

	private final int blockSize;
	private final double[] window;
	private final double[] input;
	private final FastFourierTransformer fft = new FastFourierTransformer(DftNormalization.STANDARD);
	private Complex[] spectrum;

	public FFTTransformer(int size, Window.Function function) {
		blockSize = size;
		window = Window.weights(function, size);
		input = new double[size];
	}

	/**
	 * Takes count samples (at most the block size) from off; the rest of the block is zero.
	 */
	public void setInput(short[] data, int off, int count) {
		for (int i = 0; i < blockSize; i++) {
			// Dividing by 32768 maps the sample range to -1..1, so 16384 becomes 0.5 before
			// windowing. Slots from count onward are zero-padded.
			input[i] = i < count ? data[off + i] / 32768.0 * window[i] : 0;
		}
	}

	public void transform() {
		spectrum = fft.transform(input, TransformType.FORWARD);
	}

	/**
	 * Writes the magnitude of each bin into buffer (size/2 entries).
	 */
	public float[] getResults(float[] buffer) {
		for (int i = 0; i < buffer.length; i++) {
			// Dividing by blockSize cancels the growth of the unnormalised transform with the
			// block length.
			buffer[i] = (float) (spectrum[i].abs() / (blockSize * SCALE));
		}
		return buffer;
	}

	/**
	 * Stores this block's magnitudes in slot index of each bin's history, writes the mean of each
	 * history into average and returns the slot for the next block.
	 */
	public int getResults(float[] average, float[][] histories, int index) {
		getResults(average);
		for (int i = 0; i < average.length; i++) {
			float[] history = histories[i];
			// Each history works as a ring: the new value overwrites one slot and the mean covers
			// the whole array. If the histories start at zero, early means are diluted; with 4
			// slots, the first block counts a quarter.
			history[index] = average[i];
			float sum = 0;
			for (float h : history) {
				sum += h;
			}
			average[i] = sum / history.length;
		}
		return (index + 1) % histories[0].length;
	}
}
