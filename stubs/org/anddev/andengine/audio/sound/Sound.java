// Stands in for AndEngine GLES1 (no GL): a sound that keeps its play/stop/looping state (no audio
// output).
package org.anddev.andengine.audio.sound;

public class Sound {
	private boolean mPlaying, mLooping;

	Sound() {
	}

	public void setLooping(final boolean pLooping) { mLooping = pLooping; }
	public void play() { mPlaying = true; }
	public void stop() { mPlaying = false; }
}
