// Stands in for AndEngine GLES1 (no GL): an entity keeps position, scale, alpha, visibility,
// z-index, children, modifiers and update handlers; onUpdate steps them (invisible ones too).
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	private final float mInitialX, mInitialY;
	protected float mX, mY;
	protected float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
	private float mAlpha = 1;
	private boolean mVisible = true;
	private int mZIndex;
	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IEntityModifier> mModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		mInitialX = mX = pX;
		mInitialY = mY = pY;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	public float getInitialX() { return mInitialX; }
	public float getInitialY() { return mInitialY; }

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	/** Position in the coordinates of the root (the scene). */
	protected float getSceneX() { return mParent == null ? mX : mParent.getSceneX() + mX; }
	/**
	 * Only parent offsets are summed here, ignoring scale; AndEngine's scene coordinates also
	 * apply scale and rotation.
	 */
	protected float getSceneY() { return mParent == null ? mY : mParent.getSceneY() + mY; }

	public boolean isVisible() { return mVisible; }
	public void setVisible(final boolean pVisible) { mVisible = pVisible; }
	public int getZIndex() { return mZIndex; }
	public void setZIndex(final int pZIndex) { mZIndex = pZIndex; }
	public void setAlpha(final float pAlpha) { mAlpha = pAlpha; }

	public void setScale(final float pScale) { setScale(pScale, pScale); }
	public void setScale(final float pScaleX, final float pScaleY) {
		mScaleX = pScaleX;
		mScaleY = pScaleY;
	}
	public void setScaleX(final float pScaleX) { mScaleX = pScaleX; }
	public void setScaleCenter(final float pX, final float pY) {
		mScaleCenterX = pX;
		mScaleCenterY = pY;
	}
	public void setScaleCenterY(final float pY) { mScaleCenterY = pY; }

	public void attachChild(final IEntity pEntity) {
		final Entity child = (Entity) pEntity;
		child.mParent = this;
		mChildren.add(child);
	}

	public boolean detachChild(final IEntity pEntity) {
		if (!mChildren.remove(pEntity)) {
			return false;
		}
		((Entity) pEntity).mParent = null;
		return true;
	}

	public void detachChildren() {
		for (Entity child : mChildren) {
			child.mParent = null;
		}
		mChildren.clear();
	}

	public int getChildCount() { return mChildren.size(); }
	public IEntity getChild(final int pIndex) { return mChildren.get(pIndex); }
	public IEntity getLastChild() { return mChildren.isEmpty() ? null : mChildren.get(mChildren.size() - 1); }

	/** Stable: children with equal z-index keep their order. */
	public void sortChildren() {
		Collections.sort(mChildren, new Comparator<Entity>() {
			@Override
			public int compare(final Entity a, final Entity b) {
				return Integer.compare(a.mZIndex, b.mZIndex);
			}
		});
	}

	public void registerEntityModifier(final IEntityModifier pModifier) { mModifiers.add(pModifier); }
	public void registerUpdateHandler(final IUpdateHandler pHandler) { mUpdateHandlers.add(pHandler); }

	/** One engine step: modifiers, update handlers, then children. */
	public void onUpdate(final float pSecondsElapsed) {
		for (IEntityModifier modifier : new ArrayList<IEntityModifier>(mModifiers)) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) {
				mModifiers.remove(modifier);
			}
		}
		for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		for (Entity child : new ArrayList<Entity>(mChildren)) {
			child.onUpdate(pSecondsElapsed);
		}
	}
}
