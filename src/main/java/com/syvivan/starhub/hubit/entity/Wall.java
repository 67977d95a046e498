/*
 * A map obstacle that never reports power and ignores any power reduction; its bounds treat the
 * stored position as the bottom-left corner, so the box's top edge sits at y minus height.
 */
package com.syvivan.starhub.hubit.entity;

import org.anddev.andengine.entity.primitive.Rectangle;

public class Wall extends MapEntity {
	
	public Wall( float pX, float pY, int pWidth, int pHeight )
	{
		super( pX, pY, pWidth, pHeight );
	}
	@Override
	public boolean hasPower() {
		return false;
	}

	@Override
	public void reducePower(float value) {
		
	}
	
	public Rectangle rect()
	{
		return new Rectangle(_position.x, _position.y-_size.height, _size.width, _size.height);
	}
	
	public void rect(Rectangle pRect)
	{
		pRect.setWidth(_size.width);
		pRect.setHeight(_size.height);
		pRect.setPosition(_position.x, _position.y-_size.height);
	}
}
