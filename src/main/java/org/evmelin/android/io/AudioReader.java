/*
 * Starts a recording thread that fills fixed-size blocks from the microphone and passes each full
 * block to the listener. The thread stops on a read error or when stopReader clears the shared
 * volatile running flag. startReader must come before stopReader, and every start opens a new
 * AudioRecord.
 */
package org.evmelin.android.io;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The audio input reader that AudioThread and Task6Thread call. Records 16-bit mono PCM from the
 * microphone on its own thread and hands every full block of the asked size to the listener.
 */
public class AudioReader {

	/**
	 * Receives the recorded blocks, on the reader's thread.
	 */
	public interface Listener {
		void onReadComplete(short[] buffer);
		void onReadError(int error);
	}

	private Thread readerThread;
	private volatile boolean running;

	public void startReader(int rate, final int block, final Listener listener) {
		int minSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// The buffer holds at least one block at 2 bytes per 16-bit sample, so a block of 2048
		// asks for 4096 bytes unless the platform minimum is larger.
		final AudioRecord audioInput = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, block * 2));
		running = true;
		readerThread = new Thread("AudioReader") {
			public void run() {
				audioInput.startRecording();
				while (running) {
					// A new array per block: the listener keeps it while the next one is read.
					short[] buffer = new short[block];
					int got = 0;
					// A read can return fewer samples than asked, so the inner loop keeps reading
					// into the same array until the block is full.
					while (running && got < block) {
						int n = audioInput.read(buffer, got, block - got);
						if (n < 0) {
							listener.onReadError(n);
							running = false;
						} else {
							got += n;
						}
					}
					// A block cut short by stopReader or by an error is dropped rather than passed
					// on.
					if (got == block) {
						listener.onReadComplete(buffer);
					}
				}
				audioInput.stop();
				audioInput.release();
			}
		};
		readerThread.start();
	}

	/**
	 * Stops recording; the microphone is released when this returns.
	 */
	public void stopReader() {
		running = false;
		try {
			readerThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
