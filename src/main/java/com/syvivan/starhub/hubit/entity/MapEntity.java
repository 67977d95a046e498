/*
 * Base class for map objects. It converts map coordinates by flipping y against
 * GameScene.GAME_MAP_HEIGHT and keeps the position and size. Its default power, rect and
 * clearTexture report no power and no box, and subclasses override them.
 */
package com.syvivan.starhub.hubit.entity;

import com.syvivan.starhub.hubit.scene.GameScene;
import com.syvivan.starhub.hubit.structure.Position;
import com.syvivan.starhub.hubit.structure.Size;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MapEntity extends Entity {
	
	protected Position _position;
	protected Size _size;
	protected float _power;
	protected Rectangle _rectangle;
	
	public MapEntity(float pX, float pY, int pWidth, int pHeight) {
		// Flip the map's y axis against the 1600 px board height
		super(pX, GameScene.GAME_MAP_HEIGHT - pY);
		_position = new Position(pX, GameScene.GAME_MAP_HEIGHT - pY);
		_size = new Size(pWidth, pHeight);
	}
	
	public MapEntity(float pX, float pY, int pWidth, int pHeight, TextureRegion pTextureRegion, int pScaleX, int pScaleY) {
		this(pX, pY, pWidth, pHeight);
		
		// Centres the scaled sprite horizontally and rests its bottom on the origin; for example,
		// width 30 at scale 2 gives x -30, spanning -30 to 30. Scaling from (0,0) keeps these
		// offsets valid.
		final Sprite spr = new Sprite(
			(float)(0.0 - Math.floor(pTextureRegion.getWidth() * pScaleX * 0.5f)),
			0 - pTextureRegion.getHeight() * pScaleY,
			pTextureRegion
		);
		
		spr.setScaleCenter(0, 0);
		spr.setScale(pScaleX, pScaleY);

		attachChild(spr);
	}
	
	public boolean hasPower() {
		return false;
	}
	
	public void reducePower(float value) {
		
	}
	
	public Rectangle rect() {
	    return null;
	}
	
	public void clearTexture(){
		
	}
}
