/*
 * Places a poodle image on the map. One static atlas holds the small and big poodle images, and it
 * is loaded once for all instances behind the initialized flag. Each instance attaches one sprite,
 * anchored bottom-centre at the entity origin. makeBigger swaps that sprite to the big image. A
 * poodle has no power to reduce and gives no collision rectangle.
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

public class Poodle extends MapEntity {
	public static BitmapTextureAtlas _texture;
	public static TextureRegion _poodleTextureRegion;
	public static TextureRegion _poodleBigTextureRegion;
	public static boolean initialized = false;
	
	private Engine _engine;
	
	public Poodle(float pX, float pY, int pWidth, int pHeight, Engine baseEngine) {
		super(pX, pY, pWidth, pHeight);
		
		_engine = baseEngine;
		
		// The static load comes before render, which reads the shared region.
		onLoadResources();
		render();
	}

	public static void onLoadResources(Engine baseEngine)
	{
		// Later instances skip loading, so the engine passed to the first one loads the atlas.
		if (!Poodle.initialized) {
			Poodle._texture = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			Poodle._poodleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(Poodle._texture, Game.Instance, "gfx/poodle-small.png", 0, 0);
			// The big image sits at x 43 in the same atlas, to the right of the small one.
			Poodle._poodleBigTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(Poodle._texture, Game.Instance, "gfx/poodle-big.png", 43, 0);
			baseEngine.getTextureManager().loadTexture(Poodle._texture);
			
			Poodle.initialized = true;
		}
	}
	
	public void onLoadResources()
	{
		Poodle.onLoadResources(_engine);
	}
	
	public void render()
	{
		// Centred on x and resting on the origin, so the entity position marks the poodle's feet.
		Sprite spr = new Sprite(0 - _poodleTextureRegion.getWidth() * 0.5f, 0 - _poodleTextureRegion.getHeight(), _poodleTextureRegion);
		
		this.attachChild(spr);
	}
	
	public void makeBigger()
	{
		// The shared static region is repointed, so every sprite drawn from it shows the big image
		// afterwards.
		_poodleTextureRegion.setWidth(_poodleBigTextureRegion.getWidth());
		_poodleTextureRegion.setHeight(_poodleBigTextureRegion.getHeight());
		_poodleTextureRegion.setTexturePosition(_poodleBigTextureRegion.getTexturePositionX(), _poodleBigTextureRegion.getTexturePositionY());
		
		Sprite spr = (Sprite) this.getLastChild();
		spr.setWidth(_poodleBigTextureRegion.getWidth());
		spr.setHeight(_poodleBigTextureRegion.getHeight());
		// Bottom-anchored like render, with an extra 2-pixel shift to the left.
		spr.setPosition(0 - _poodleBigTextureRegion.getWidth() * 0.5f - 2, 0 - _poodleBigTextureRegion.getHeight());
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
		// Callers get null here instead of a box.
		return null;
	}

}
