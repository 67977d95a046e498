/*
 * Draws one of three ladder images chosen by a model number from 1 to 3, using a static atlas
 * shared by all ladders. The static onLoadResources fills that atlas only while initialized is
 * false, and Game.onLoadScene resets the flag. A ladder has no power. Its box uses the
 * constructor's width and height, lifted by the chosen image's height so that it lines up with the
 * drawn sprite.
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

public class Ladder extends MapEntity {
	
	public static boolean initialized = false;
	private int _model;
	
//	Textures
	private static BitmapTextureAtlas _texture;
	/**
	 * Indexed by model minus 1, so model 1 uses ladder0.png; any model outside 1 to 3 throws
	 * ArrayIndexOutOfBoundsException when the ladder is drawn or measured.
	 */
	private static TextureRegion[] _textureRegions;
	
	private Engine _engine;
	
	public Ladder(float pX, float pY, int pWidth, int pHeight, int pModel, Engine baseEngine) {
		super(pX, pY, pWidth, pHeight);
		_model = pModel;
		_engine = baseEngine;
		onLoadResources();
		render();
	}
	
	public static void onLoadResources(Engine baseEngine) {
		if (!initialized) {
			_texture = new BitmapTextureAtlas(128, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			_textureRegions = new TextureRegion[3];
			_textureRegions[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_texture, Game.Instance, "gfx/ladder0.png", 0, 0);
			// The images sit side by side at x 0, 35 and 70 on one 128x256 atlas.
			_textureRegions[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_texture, Game.Instance, "gfx/ladder1.png", 35, 0);
			_textureRegions[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_texture, Game.Instance, "gfx/ladder2.png", 70, 0);
		    baseEngine.getTextureManager().loadTexture(_texture);
		    initialized = true;
		}
	}
	
	public void onLoadResources() {
		onLoadResources(_engine);
	}
	
	public void render() {
		// The sprite's bottom edge rests on the entity origin.
		Sprite spr = new Sprite(
				0.0f,
				0 - _textureRegions[_model - 1].getHeight(),
				_textureRegions[_model - 1]
		);
		attachChild(spr);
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
		TextureRegion textureReg = _textureRegions[_model - 1];
		return new Rectangle(_position.x, _position.y - textureReg.getHeight(), _size.width, _size.height);
	}
	
	public void rect(Rectangle pRect) {
		TextureRegion textureReg = _textureRegions[_model - 1];
		pRect.setWidth(_size.width);
		pRect.setHeight(_size.height);
		pRect.setPosition(_position.x, _position.y - textureReg.getHeight());
	}
}
