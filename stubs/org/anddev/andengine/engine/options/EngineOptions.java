// Stands in for AndEngine GLES1 (no GL): the engine's settings; the camera is what the engine uses.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
	private final Camera mCamera;
	private final RenderOptions mRenderOptions = new RenderOptions();

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final IResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		mCamera = pCamera;
	}

	public Camera getCamera() { return mCamera; }
	public RenderOptions getRenderOptions() { return mRenderOptions; }

	/**
	 * Both need flags are ignored, so sound and music work either way; AndEngine throws when their
	 * managers are used without them.
	 */
	public EngineOptions setNeedsSound(final boolean pNeedsSound) {
		return this;
	}

	public EngineOptions setNeedsMusic(final boolean pNeedsMusic) {
		return this;
	}

	public static enum ScreenOrientation {
		LANDSCAPE
	}
}
