/*
 * Shows a hydrant that can play a one-shot water animation and holds a small power store that a
 * single drain can empty. Its textures are static and shared by all hydrants: the static
 * onLoadResources builds them only while initialized is false, and Game.onLoadScene clears that
 * flag. splashWater swaps the idle sprite for the animation and swaps it back when the animation
 * ends.
 */
package com.syvivan.starhub.hubit.entity;

import com.syvivan.starhub.hubit.Game;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Hydrant extends MapEntity {
	
	public static boolean initialized = false;
	private float _level;
	
//	Textures
	static BitmapTextureAtlas _texture;
	static TiledTextureRegion _tiledTextureRegion;
	static TextureRegion _textureRegion;
	
	private Engine _engine;
	
	public Hydrant(float pX, float pY, int pWidth, int pHeight, Engine baseEngine) {
		super(pX, pY, pWidth, pHeight);
		_engine = baseEngine;
		_power = 0.03f;
		_level = 1f;
		
		onLoadResources();
		render();
	}
	
	public static void onLoadResources(Engine baseEngine) {
		if (!initialized) {
			_texture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);		
			// The animation is one column of six rows at the atlas origin, and the idle image sits
			// beside it at x 190.
			_tiledTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(_texture, Game.Instance, "gfx/hydrant-anim.png", 0, 0, 1, 6);
			_textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_texture, Game.Instance, "gfx/hyd0.png", 190, 0);
		    baseEngine.getTextureManager().loadTexture(_texture);
		    initialized = true;
		}
	}
	
	public void onLoadResources() {
		onLoadResources(_engine);
	}
	
	public void render() {
		Sprite spr = new Sprite(
				0.0f,
				0 - _textureRegion.getHeight(),
				_textureRegion
		);
		attachChild(spr);
	}
	
	public void splashWater() {
		detachChildren();
		
		AnimatedSprite spr = new AnimatedSprite(
				0.0f,
				0 - _textureRegion.getHeight(),
				_tiledTextureRegion
		);
		// Frames last 200 ms and the loop count is 0, so the animation plays once before the
		// listener runs.
		spr.animate(200, 0, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				// The swap back to the idle sprite is posted to the update thread so the children
				// are not changed from inside the animation callback.
				Game.Instance.runOnUpdateThread( new Runnable(){
					@Override
					public void run(){
						detachChildren();
						render();
					}
				});
			}
		});
		attachChild(spr);
	}
	
	public float splashLength() {
		return _tiledTextureRegion.getTileWidth();
	}
	
	@Override
	public boolean hasPower() {
		return _level > 0;
	}
	
	@Override
	public void reducePower(float value) {
		_power = Math.max(_power - value, 0);
		// Power starts at 0.03, so a drain of 0.01 keeps level 1 and any drain of 0.03 or more
		// drops it to 0.
		_level = _power <= 0 ? 0 : 1;
	}
	
	@Override
	public Rectangle rect() {
		return new Rectangle(_position.x, _position.y - _textureRegion.getHeight(), _size.width, _size.height);
	}
	
	public void rect(Rectangle pRect) {
		pRect.setWidth(_size.width);
		pRect.setHeight(_size.height);
		pRect.setPosition(_position.x, _position.y - _textureRegion.getHeight());
	}
}
