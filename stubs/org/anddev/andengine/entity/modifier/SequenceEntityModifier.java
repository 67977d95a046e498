// Stands in for AndEngine GLES1 (no GL): runs modifiers one after the other, handing on leftover
// time, and tells its listener as each starts and finishes.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

public class SequenceEntityModifier implements IEntityModifier {
	private final ISubSequenceShapeModifierListener mListener;
	private final IEntityModifier[] mModifiers;
	private int mIndex;
	private boolean mCurrentStarted;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		this(null, pModifiers);
	}

	/**
	 * In this stub an empty pModifiers is accepted and the sequence counts as finished at once;
	 * AndEngine's sequence modifiers throw IllegalArgumentException for an empty list.
	 */
	public SequenceEntityModifier(final ISubSequenceShapeModifierListener pListener, final IEntityModifier... pModifiers) {
		mListener = pListener;
		mModifiers = pModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		float remaining = pSecondsElapsed;
		while (mIndex < mModifiers.length) {
			final IEntityModifier modifier = mModifiers[mIndex];
			if (!mCurrentStarted) {
				mCurrentStarted = true;
				if (mListener != null) {
					mListener.onSubSequenceStarted(modifier, pEntity, mIndex);
				}
			}
			remaining -= modifier.onUpdate(remaining, pEntity);
			if (!modifier.isFinished()) {
				break;
			}
			if (mListener != null) {
				mListener.onSubSequenceFinished(modifier, pEntity, mIndex);
			}
			mIndex++;
			mCurrentStarted = false;
		}
		return pSecondsElapsed - remaining;
	}

	@Override
	public boolean isFinished() {
		return mIndex >= mModifiers.length;
	}

	public static interface ISubSequenceShapeModifierListener {
		public void onSubSequenceStarted(final IModifier<IEntity> pModifier, final IEntity pEntity, final int pSubSequenceIndex);
		public void onSubSequenceFinished(final IModifier<IEntity> pModifier, final IEntity pEntity, final int pSubSequenceIndex);
	}
}
