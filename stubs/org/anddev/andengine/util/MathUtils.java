// Stands in for AndEngine GLES1 (no GL): the one helper the game uses.
package org.anddev.andengine.util;

public class MathUtils {
	public static float bringToBounds(final float pMinValue, final float pMaxValue, final float pValue) {
		return Math.max(pMinValue, Math.min(pMaxValue, pValue));
	}
}
