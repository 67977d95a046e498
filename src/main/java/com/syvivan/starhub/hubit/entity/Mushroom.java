/*
 * Shows a mushroom map entity that grows from nothing and steps through five artwork tiles as
 * reducePower drains its power. All instances share one static texture atlas, which the static
 * onLoadResources builds and loads once. The atlas holds four five-tile strips, one per 1-based
 * model, and a ten-tile digit strip. In render each instance cuts its own region from its model's
 * strip, and on each level change it moves that region to the new tile. At level five a digit
 * sprite is added and hasPower turns false.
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
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Mushroom extends MapEntity {
	
	/**
	 * Guards the shared atlas so it is built and loaded only once across all instances; nothing
	 * here resets it.
	 */
	public static boolean initialized = false;
	
	static BitmapTextureAtlas _texture;
	/**
	 * One tiled region per model, indexed by model minus one; strips start at y = i*44+2, so rows
	 * 2, 46, 90 and 134 of the atlas.
	 */
	static TiledTextureRegion _tiledTextureRegion[];
	static TiledTextureRegion _numberTextureRegion;
	
	private TextureRegion _textureRegion;
	
	/**
	 * Column of the digit strip shown at level five; the strip has ten tiles, so values 0 to 9
	 * stay inside it.
	 */
	private int _digit;
	private int _model;
	private int _level;
	
	private float _growSpeed;

	private Engine _engine;

	/**
	 * Power starts at 0.1, which maps to level one and scale zero; resources are loaded before
	 * render because render reads the shared regions.
	 */
	public Mushroom(float pX, float pY, int pWidth, int pHeight, int pModel, float pGrowSpeed, int pDigit, Engine baseEngine) {
		super(pX, pY, pWidth, pHeight);
		this._engine = baseEngine;
		_digit = pDigit;
		_model = pModel;
		_power = 0.1f;
		_level = 1;
		_growSpeed = pGrowSpeed;
		onLoadResources();
		render();		
	}
	
	static public void onLoadResources(Engine baseEngine) {
		if (!initialized) {
		    _texture = new BitmapTextureAtlas(512,256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		    _tiledTextureRegion = new TiledTextureRegion[4];
		    for (int i=0; i<4; i++) {
		    	_tiledTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(_texture, Game.Instance, "gfx/mush" + String.valueOf(i+1) + ".png", 0, i * 44 + 2, 5, 1);
		    }
		    _numberTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(_texture, Game.Instance, "gfx/text/mushroom_number.png", 0, 178, 10, 1);
		    baseEngine.getTextureManager().loadTexture(_texture);
		    initialized = true;
		}
	}
	
	public void onLoadResources() {
		onLoadResources(_engine);
	}

	public void render() {
		// The current tile index of a shared tiled region is shared by every mushroom of that
		// model, so this instance's own region is cut at the strip's first tile.
		this._textureRegion = TextureRegionFactory.extractFromTexture(_texture, _tiledTextureRegion[_model-1].getTexturePositionX(), _tiledTextureRegion[_model-1].getTexturePositionY(), _tiledTextureRegion[_model-1].getTileWidth(), _tiledTextureRegion[_model-1].getTileHeight(), false);
		// Placed with its bottom edge at the entity origin and scaled about its bottom centre, so
		// it grows upward from its base.
		Sprite spr = new Sprite(0, 0 - _tiledTextureRegion[_model-1].getTileHeight(), this._textureRegion);
		spr.setScaleCenter(_tiledTextureRegion[_model-1].getTileWidth() * 0.5f, _tiledTextureRegion[_model-1].getTileHeight());
		spr.setScale(0.0f);
		attachChild(spr);		
	}

	@Override
	public boolean hasPower() {
		return _level < 5;
	}

	@Override
	public void reducePower(float pPower) {
		
		int oldLevel = _level;
		_power = Math.max(_power - pPower, 0);
		
		// Maps remaining power to a level: 0.07 gives 2, 0.05 gives 3, 0.02 gives 4, and anything
		// at or below 0.01 gives 5.
		if (_power >= 0.085f) {
			_level = 1;
		} else if (_power > 0.065f) {
			_level = 2;
		} else if (_power > 0.035f) {
			_level = 3;
		} else if (_power > 0.01f) {
			_level = 4;
		} else {
			_level = 5;
		}
		
		// Grow the sprite as the power drains
		Sprite spr = (Sprite)this.getLastChild();
		// Scale rises linearly from 0 at power 0.1 to 1 at power 0; power 0.05 gives 0.5.
		spr.setScale(Math.min(1.0f, (0.1f - _power) * 10));

		if (oldLevel != _level) {
			// Moves the shared strip to the new level's tile only to read its position, then
			// points this instance's own region there.
			_tiledTextureRegion[_model-1].setCurrentTileIndex(_level-1, 0);
			this._textureRegion.setTexturePosition(_tiledTextureRegion[_model-1].getTexturePositionOfCurrentTileX(), _tiledTextureRegion[_model-1].getTexturePositionOfCurrentTileY());
			if (_level == 5) {
				// Centred horizontally over the mushroom, six pixels below its top, and cut from
				// the digit strip by skipping _digit tile widths.
				Sprite num = new Sprite(0 + (_tiledTextureRegion[_model-1].getTileWidth() * 0.5f) - (_numberTextureRegion.getTileWidth() * 0.5f), 0 - _tiledTextureRegion[_model-1].getTileHeight() + 6, TextureRegionFactory.extractFromTexture(_texture, _numberTextureRegion.getTexturePositionOfCurrentTileX() + (_numberTextureRegion.getTileWidth() * _digit), _numberTextureRegion.getTexturePositionOfCurrentTileY(), _numberTextureRegion.getTileWidth(), _numberTextureRegion.getTileHeight(), false));
				num.setZIndex(100);
				attachChild(num);
			}
		}
		
	}
	
	@Override
	public org.anddev.andengine.entity.primitive.Rectangle rect() {
		// The box sits above the anchor point, matching the sprite drawn upward from the origin.
		return new org.anddev.andengine.entity.primitive.Rectangle(_position.x, _position.y - _tiledTextureRegion[_model-1].getTileHeight(), _tiledTextureRegion[_model-1].getTileWidth(), _tiledTextureRegion[_model-1].getTileHeight());
	}

	/**
	 * Same bounds as rect(), written into a caller-owned rectangle instead of allocating a new
	 * one.
	 */
	public void rect(org.anddev.andengine.entity.primitive.Rectangle pRect) {
		pRect.setWidth(_tiledTextureRegion[_model-1].getTileWidth());
		pRect.setHeight(_tiledTextureRegion[_model-1].getTileHeight());
		pRect.setPosition(_position.x, _position.y - _tiledTextureRegion[_model-1].getTileHeight());
	}
	
}
