/*
 * A powerless map target whose box ends at its position: rect spans from _position.y minus the
 * height up to _position.y, with the stored width.
 */
package com.syvivan.starhub.hubit.entity;

import org.anddev.andengine.entity.primitive.Rectangle;

public class Goal extends MapEntity {
	
	public Goal(float pX, float pY, int pWidth, int pHeight) {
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
	 * Writes the same bounds as rect() into the given rectangle without allocating a new one.
	 */
	public void rect(Rectangle pRect) {
		pRect.setWidth(_size.width);
		pRect.setHeight(_size.height);
		pRect.setPosition(_position.x, _position.y - _size.height);
	}
}
