// Stands in for AndEngine GLES1 (no GL): something that changes an item over time.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	/** Steps the modifier; returns the seconds it used. */
	public float onUpdate(final float pSecondsElapsed, final T pItem);
	public boolean isFinished();
}
