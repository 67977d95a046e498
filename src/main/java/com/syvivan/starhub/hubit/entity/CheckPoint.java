/*
 * A powerless map marker with no sprite, whose box is its stored size placed directly above the
 * entity position.
 */
package com.syvivan.starhub.hubit.entity;

import org.anddev.andengine.entity.primitive.Rectangle;

public class CheckPoint extends MapEntity {
	
	public CheckPoint(float pX, float pY, int pWidth, int pHeight) {
		super(pX, pY, pWidth, pHeight);

	}
	
	@Override
	public boolean hasPower() {
		return false;
	}
	
	@Override
	public void reducePower(float value) {
		
	}
	
	@Override
	public Rectangle rect() {
		return new Rectangle(_position.x, _position.y - _size.height, _size.width, _size.height);
	}
	
	/**
	 * Sets the caller's rectangle in place to the same bounds that rect() would allocate.
	 */
	public void rect(Rectangle pRect) {
		pRect.setWidth(_size.width);
		pRect.setHeight(_size.height);
		pRect.setPosition(_position.x, _position.y - _size.height);
	}
}
