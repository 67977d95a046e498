// Stands in for AndEngine GLES1 (no GL): a scene in camera coordinates (the game attaches it as a
// child scene).
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
	private Camera mCamera;

	public void setCamera(final Camera pCamera) {
		// Only stored here; AndEngine's HUD uses its camera to place touches.
		mCamera = pCamera;
	}
}
