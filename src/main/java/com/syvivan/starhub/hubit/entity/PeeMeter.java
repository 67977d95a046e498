/*
 * Draws a labelled horizontal meter whose fill bar shows a fraction of its full width. Each
 * instance loads its own small atlas with label, frame and fill images. The constructor must load
 * that atlas before it reads the fill's full width, and render runs after that. setPercentage
 * crops the fill region and resizes the sprite together, and clearTexture unloads the atlas.
 */
package com.syvivan.starhub.hubit.entity;

import com.syvivan.starhub.hubit.Game;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class PeeMeter  extends Entity {

	private TextureRegion _boxTextureRegion;
	private TextureRegion _fillTextureRegion;
	private TextureRegion _labelTextureRegion;
	private Sprite _meterSprite;
	private BitmapTextureAtlas _texture;
	private Engine _engine;

	private float _percentage;
	/**
	 * Full fill width, read before render first narrows the region; every later width is scaled
	 * from it.
	 */
	private float _maxMeterWidth;
	
	public PeeMeter(float pX, float pY, float pValue, Engine baseEngine) {
		super(pX, pY);
		_percentage = pValue;
		_engine = baseEngine;
		onLoadResources();
		// Must run after loading and before render, because render shrinks the region this width
		// is read from.
		_maxMeterWidth = _fillTextureRegion.getWidth();
		render();
	}
	
	public void onLoadResources() {	
		this._texture = new BitmapTextureAtlas(256, 64,
	            TextureOptions.BILINEAR_PREMULTIPLYALPHA); 
		_labelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this._texture, Game.Instance, "gfx/text/pee-label.png", 0, 0);
		_boxTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this._texture, Game.Instance, "gfx/bar-energy-line.png", 35, 0);			
		_fillTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this._texture, Game.Instance, "gfx/bar-energy.png", 0, 27);
		_engine.getTextureManager().loadTexture(this._texture);		
	}	
	
	public void render() {
		Sprite lbl = new Sprite(0, 8, _labelTextureRegion);
		attachChild(lbl);		
		Sprite box = new Sprite(40, 0, _boxTextureRegion);
		attachChild(box);
		// Fill width is the fraction times the full width, truncated, so 0.5 of 200 gives 100; the
		// value is not clamped.
		_fillTextureRegion.setWidth((int)(_percentage * _maxMeterWidth));
		_meterSprite = new Sprite(42, 2, _fillTextureRegion);
		attachChild(_meterSprite);		
	}
	
	public void setPercentage(float value) {
		_percentage = value;
		// Region and sprite widths change together, so the bar is cropped rather than stretched.
		_fillTextureRegion.setWidth((int)(_percentage * _maxMeterWidth));
		_meterSprite.setWidth(_percentage * _maxMeterWidth);
	}

	public float getPercentage() {
		return _percentage;
	}
	
	public void clearTexture() {
        _engine.getTextureManager().unloadTexture(_texture);	
	}
	
}
