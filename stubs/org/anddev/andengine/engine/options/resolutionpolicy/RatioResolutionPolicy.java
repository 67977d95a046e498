// Stands in for AndEngine GLES1 (no GL): keeps the view's aspect ratio (nothing to lay out here).
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
