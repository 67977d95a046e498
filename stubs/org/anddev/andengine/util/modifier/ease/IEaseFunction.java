// Stands in for AndEngine GLES1 (no GL): maps elapsed time to progress (0..1).
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	public float getPercentage(final float pSecondsElapsed, final float pDuration);
}
