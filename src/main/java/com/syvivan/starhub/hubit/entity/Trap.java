/*
 * Places a barrier image on the map. The texture is loaded once into a static atlas shared by all
 * instances, and the initialized flag guards the load. Each trap attaches one sprite whose
 * bottom-left corner sits at the entity origin. Its collision box has the same footprint in map
 * coordinates, either as a new Rectangle or written into one the caller passes in. A trap has no
 * power.
 */
package com.syvivan.starhub.hubit.entity;

import com.syvivan.starhub.hubit.Game;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Trap extends MapEntity {
	private static BitmapTextureAtlas _texture;
	private static TextureRegion _textureRegion;
	public static boolean initialized = false;
	
	private Engine _engine;
	
	public Trap(float pX, float pY, int pWidth, int pHeight, Engine baseEngine) {
		super(pX, pY, pWidth, pHeight);
		
		_engine = baseEngine;
		
		onLoadResources();
		render();
	}
	
	public static void onLoadResources(Engine baseEngine)
	{
		// Only the first call loads the atlas, using the engine it was given.
		if (!Trap.initialized) {
			_texture = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			_textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_texture, Game.Instance, "gfx/barrier.png", 0, 0);
			baseEngine.getTextureManager().loadTexture(_texture);
			
			Trap.initialized = true;
		}
	}
	
	public void onLoadResources()
	{
		Trap.onLoadResources(_engine);
	}
	
	public void render()
	{	
		// x of 0 and negative height put the image's bottom-left corner on the entity origin.
		Sprite spr = new Sprite(0, 0 - _textureRegion.getHeight(), _textureRegion);
		
		this.attachChild(spr);
	}

	@Override
	public boolean hasPower() {
		return false;
	}

	@Override
	public void reducePower(float value) {
		return;
	}

	@Override
	public Rectangle rect() {
		// Uses the inherited map position as the bottom-left corner. For example, at (50, 300)
		// with a 64x32 image, the box is (50, 268, 64, 32).
		return new Rectangle(_position.x, _position.y - _textureRegion.getHeight(), _textureRegion.getWidth(), _textureRegion.getHeight());
	}
	
	/**
	 * Fills in the caller's rectangle with the same box as rect(), without creating a new one.
	 */
	public void rect(Rectangle pRect)
	{
		pRect.setWidth(_textureRegion.getWidth());
		pRect.setHeight(_textureRegion.getHeight());
		pRect.setPosition(this._position.x, this._position.y - _textureRegion.getHeight());
	}

}
