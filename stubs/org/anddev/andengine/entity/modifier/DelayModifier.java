// Stands in for AndEngine GLES1 (no GL): does nothing for a number of seconds. Its subclasses
// change the entity on the way through onModify.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class DelayModifier implements IEntityModifier {
	protected final float mDuration;
	private float mSecondsElapsed;

	public DelayModifier(final float pDuration) {
		mDuration = pDuration;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (isFinished()) {
			return 0;
		}
		final float remaining = mDuration - mSecondsElapsed;
		final float used = Math.min(pSecondsElapsed, remaining);
		mSecondsElapsed = pSecondsElapsed >= remaining ? mDuration : mSecondsElapsed + used;
		onModify(pEntity, mSecondsElapsed >= mDuration ? 1 : mSecondsElapsed / mDuration);
		return used;
	}

	/** pProgress is 0..1, exactly 1 on the last step. */
	protected void onModify(final IEntity pEntity, final float pProgress) {
	}

	@Override
	public boolean isFinished() {
		return mSecondsElapsed >= mDuration;
	}
}
