/*
 * Draws a looping three-frame fire whose size steps down as its power is drained. Every instance
 * loads its own atlas, with the frames in shuffled order, and clearTexture unloads that atlas.
 * reducePower moves the fire from level 1 through 3 by scaling the sprite and ends at level 0,
 * where hasPower becomes false.
 */
package com.syvivan.starhub.hubit.entity;

import com.syvivan.starhub.hubit.Game;

import java.util.Arrays;
import java.util.Collections;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Fire extends MapEntity {
	
	private float _level;
	
//	Textures
	BitmapTextureAtlas _texture;
	TiledTextureRegion _tiledTextureRegion;
	Engine _engine;
	private int _id;
	
	public Fire(float pX, float pY, int pWidth, int pHeight, int pId, Engine baseEngine) {
		super(pX, pY, pWidth, pHeight);
		_engine = baseEngine;
		_power = 0.1f;
		_level = 1;
		_id = pId; 
		onLoadResources();
		render();
	}
	
	public void onLoadResources() {
		String[] fireVariants = { "1", "2", "3" };
		// Arrays.asList wraps the array itself, so shuffling the list reorders fireVariants.
		Collections.shuffle(Arrays.asList(fireVariants));

		_texture = new BitmapTextureAtlas(256, 64, BitmapTextureAtlas.BitmapTextureFormat.RGBA_8888);
		
		// Lay out the fire frames in random order
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_texture, Game.Instance, "gfx/fire" + fireVariants[0] + ".png", 0, 0);
		// The frames are 36 px wide with a 1 px gap, so they sit at x 0, 37 and 74.
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_texture, Game.Instance, "gfx/fire" + fireVariants[1] + ".png", 37, 0);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_texture, Game.Instance, "gfx/fire" + fireVariants[2] + ".png", 74, 0);
	    _engine.getTextureManager().loadTexture(_texture);
	    // The region is 3*36+3 = 111 px wide and is split into 3 columns, which gives 37 px tiles,
	    // each holding one frame and its gap.
	    _tiledTextureRegion = new TiledTextureRegion(_texture, 0, 0, fireVariants.length * 36 + 1 * fireVariants.length, 44, fireVariants.length, 1);
	}
	
	public void render() {
		AnimatedSprite spr = new AnimatedSprite(
				0.0f,
				0 - _tiledTextureRegion.getHeight(),
				_tiledTextureRegion
		);
		spr.animate(400, true);
		// Scaling pivots on the sprite's bottom edge, so a shrinking fire keeps its base in place.
		spr.setScaleCenterY(_tiledTextureRegion.getHeight());
		attachChild(spr);
	}
	
	public int getId() {
		return _id;
	}
	
	@Override
	public Rectangle rect() {
		// The sprite's height gives the vertical offset, and the tile size gives the box, so the
		// box matches one frame.
		Shape shape = (Shape)getLastChild();
		return new Rectangle(_position.x, _position.y - shape.getHeight(), _tiledTextureRegion.getTileWidth(), _tiledTextureRegion.getTileHeight());
	}
	
	public void rect(Rectangle pRect) {
		Shape shape = (Shape)getLastChild(); 
		pRect.setPosition(_position.x, _position.y - shape.getHeight());
		pRect.setWidth(_tiledTextureRegion.getTileWidth());
		pRect.setHeight(_tiledTextureRegion.getTileHeight());
	}
	
	@Override
	public boolean hasPower() {
		return _level > 0;
	}
	
	@Override
	public void reducePower(float value) {
		// Power starts at 0.1 and is clamped at 0. With drains of 0.03 it goes 0.07, 0.04, 0.01
		// and then 0, which gives levels 1, 2, 3 and 0. Level 0 keeps the last scale.
		_power = Math.max(_power - value, 0);
		
		Shape shape = (Shape)getLastChild(); 
		if (_power > 0.06) {
			shape.setScale(1.0f);
			_level = 1;
		} else if (_power > 0.03) {
			shape.setScale(0.6f);
			_level = 2;
		} else if (_power > 0) {
			shape.setScale(0.3f);
			_level = 3;
		} else {
			_level = 0;
		}
	}
	
	@Override
	public void clearTexture() {
		_engine.getTextureManager().unloadTexture(_texture);
	}
}
