// Stands in for AndEngine GLES1 (no GL): moves an entity along a path of straight segments over
// a duration (time shared by segment length), telling its listener at start, at each waypoint and
// once at the end, after the last position is set.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class PathModifier extends DelayModifier {
	private final Path mPath;
	private final IPathModifierListener mPathModifierListener;
	private final IEaseFunction mEaseFunction;
	private int mWaypoint = -1;

	public PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pEntityModifierListener, final IPathModifierListener pPathModifierListener) {
		this(pDuration, pPath, pEntityModifierListener, pPathModifierListener, EaseLinear.getInstance());
	}

	/**
	 * pEntityModifierListener is ignored here; AndEngine tells it when the modifier starts and
	 * finishes.
	 */
	public PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pEntityModifierListener, final IPathModifierListener pPathModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration);
		mPath = pPath;
		mPathModifierListener = pPathModifierListener;
		mEaseFunction = pEaseFunction;
	}

	@Override
	protected void onModify(final IEntity pEntity, final float pProgress) {
		if (mWaypoint < 0) {
			mPathModifierListener.onPathStarted(this, pEntity);
		}
		final float percentage = pProgress >= 1 ? 1 : mEaseFunction.getPercentage(pProgress * mDuration, mDuration);
		float distance = percentage * mPath.getLength();
		int segment = 0;
		while (segment < mPath.mCount - 2 && distance > mPath.getSegmentLength(segment)) {
			distance -= mPath.getSegmentLength(segment);
			segment++;
		}
		while (mWaypoint < segment) {
			if (mWaypoint >= 0) {
				mPathModifierListener.onPathWaypointFinished(this, pEntity, mWaypoint);
			}
			mWaypoint++;
			mPathModifierListener.onPathWaypointStarted(this, pEntity, mWaypoint);
		}
		final float length = mPath.getSegmentLength(segment);
		final float t = length == 0 ? 1 : Math.min(1, distance / length);
		final float x = mPath.mXs[segment] + (mPath.mXs[segment + 1] - mPath.mXs[segment]) * t;
		final float y = mPath.mYs[segment] + (mPath.mYs[segment + 1] - mPath.mYs[segment]) * t;
		pEntity.setPosition(x, y);
		if (pProgress >= 1) {
			mPathModifierListener.onPathWaypointFinished(this, pEntity, mWaypoint);
			mPathModifierListener.onPathFinished(this, pEntity);
		}
	}

	public static class Path {
		private final float[] mXs, mYs;
		private int mCount;

		public Path(final int pLength) {
			mXs = new float[pLength];
			mYs = new float[pLength];
		}

		public Path to(final float pX, final float pY) {
			mXs[mCount] = pX;
			mYs[mCount] = pY;
			mCount++;
			return this;
		}

		private float getSegmentLength(final int pIndex) {
			return (float) Math.hypot(mXs[pIndex + 1] - mXs[pIndex], mYs[pIndex + 1] - mYs[pIndex]);
		}

		private float getLength() {
			float length = 0;
			for (int i = 0; i < mCount - 1; i++) {
				length += getSegmentLength(i);
			}
			return length;
		}
	}

	public static interface IPathModifierListener {
		public void onPathStarted(final PathModifier pPathModifier, final IEntity pEntity);
		public void onPathWaypointStarted(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex);
		public void onPathWaypointFinished(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex);
		public void onPathFinished(final PathModifier pPathModifier, final IEntity pEntity);
	}
}
