/*
 * A powerless map area whose box starts at its position and spans its stored size from there, with
 * no height offset, unlike CheckPoint and Goal.
 */
package com.syvivan.starhub.hubit.entity;

import org.anddev.andengine.entity.primitive.Rectangle;

public class Gravity extends MapEntity {
	
	public Gravity(float pX, float pY, int pWidth, int pHeight) {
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
		return new Rectangle(_position.x, _position.y, _size.width, _size.height);
	}
	
	public void rect(Rectangle pRect) {
		pRect.setPosition(_position.x, _position.y);
		pRect.setWidth(_size.width);
		pRect.setHeight(_size.height);
	}
}
