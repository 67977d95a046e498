// Stands in for AndEngine GLES1 (no GL): what modifiers and listeners see of an entity.
package org.anddev.andengine.entity;

public interface IEntity {
	public void setPosition(float pX, float pY);
	public void setAlpha(float pAlpha);
}
