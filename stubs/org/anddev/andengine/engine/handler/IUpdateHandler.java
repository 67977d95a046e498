// Stands in for AndEngine GLES1 (no GL): something stepped every engine frame.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);
}
