// Stands in for AndEngine GLES1 (no GL): a music track that keeps its play/stop/looping state
// (no audio output).
package org.anddev.andengine.audio.music;

public class Music {
	private boolean mPlaying, mLooping;

	Music() {
	}

	public boolean isPlaying() { return mPlaying; }
	public void setLooping(final boolean pLooping) { mLooping = pLooping; }
	public void play() { mPlaying = true; }
	public void stop() { mPlaying = false; }
}
