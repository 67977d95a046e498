// Stands in for AndEngine GLES1 (no GL): takes alpha from 0 to 1.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class FadeInModifier extends DelayModifier {
	private final IEaseFunction mEaseFunction;

	public FadeInModifier(final float pDuration, final IEaseFunction pEaseFunction) {
		super(pDuration);
		mEaseFunction = pEaseFunction;
	}

	@Override
	protected void onModify(final IEntity pEntity, final float pProgress) {
		pEntity.setAlpha(pProgress >= 1 ? 1 : mEaseFunction.getPercentage(pProgress * mDuration, mDuration));
	}
}
