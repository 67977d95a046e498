/*
 * A puddle on the map whose picture follows how much power it has left. All instances share one
 * atlas with six puddle models, each a strip of three frames, loaded on first use behind the
 * initialized flag. The constructor triggers that load, and render then gives each instance its
 * own one-frame region and sprite. reducePower lowers the stored power, maps it to a level and
 * slides that region onto the matching frame; hasPower turns false at level zero.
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

public class Water extends MapEntity {

	// Static Resources

	private static BitmapTextureAtlas _texture;
	private static TiledTextureRegion[] _tiledTextureRegions;
		
	/**
	 * Once set, later calls to either onLoadResources return at once, so each puddle reuses the
	 * same atlas and regions.
	 */
	public static boolean initialized = false;
	
	private Engine _engine;
	
	private TextureRegion _textureRegion;
	
	private int _model;
	private int _level;
	
	public Water( float pX, float pY, int pWidth, int pHeight, int pModel, Engine baseEngine )
	{
		super( pX, pY, pWidth, pHeight );
		
		_model = pModel;
		_level = 1;
		_power = 0.3f;
		// The engine is stored before the instance onLoadResources passes it on. render indexes
		// the shared regions that load creates with _model, so the model must lie in 0 to 5.
		_engine = baseEngine;
		onLoadResources();
		render();
	}
	
	public static void onLoadResources( Engine baseEngine )
	{
		if( initialized ) return;
		
		_texture = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_tiledTextureRegions = new TiledTextureRegion[6];
		
		// water puddle model 1
		_tiledTextureRegions[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( _texture, Game.Instance, "gfx/puddle1.png", 0, 0, 3, 1 );
		// water puddle model 2
		_tiledTextureRegions[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( _texture, Game.Instance, "gfx/puddle1.png", 0, 10, 3, 1 );
		// water puddle model 3
		_tiledTextureRegions[2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( _texture, Game.Instance, "gfx/puddle1.png", 0, 22, 3, 1 );
		// water puddle model 4
		_tiledTextureRegions[3] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( _texture, Game.Instance, "gfx/puddle1.png", 0, 32, 3, 1 );
		// water puddle model 5
		_tiledTextureRegions[4] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( _texture, Game.Instance, "gfx/puddle1.png", 0, 42, 3, 1 );
		// water puddle model 6
		_tiledTextureRegions[5] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset( _texture, Game.Instance, "gfx/puddle1.png", 0, 52, 3, 1 );
		
		baseEngine.getTextureManager().loadTexture( _texture );
		initialized = true;
		
	}
	
	public void onLoadResources()
	{
		onLoadResources( _engine );
	}

	public void render() {
		
		TiledTextureRegion ttr = _tiledTextureRegions[_model];
		
		// Each instance gets its own region, cut at the first frame, so reducePower can move this
		// puddle's frame without changing the others.
		_textureRegion = TextureRegionFactory.extractFromTexture( _texture,
				ttr.getTexturePositionX(),
				ttr.getTexturePositionY(), 
				ttr.getTileWidth(), 
				ttr.getTileHeight(), 
				false);
		
		// The sprite sits one tile height above the entity's origin, matching rect, which treats
		// the position as the bottom edge.
		Sprite spr = new Sprite(0, 0-ttr.getTileHeight(), _textureRegion);
		attachChild(spr);
	}
	
	public int getId(){ return _model; }

	@Override
	public boolean hasPower() {
		return _level > 0;
	}

	@Override
	public void reducePower( float value)
	{
		// Power is clamped at zero. From the starting 0.3, a reduction of 0.25 leaves 0.05. That
		// is above 0.03 but not above 0.06, so the level becomes 2 and frame index 1 is shown.
		_power = Math.max( _power - value, 0f );
		
		if( _power > 0.06 )
		{
			_level = 1;
		}
		else if( _power > 0.03 )
		{
			_level = 2;
		}
		else if( _power > 0.0 )
		{
			_level = 3;
		}
		else
		{
			_level = 0;
		}
		
		// At level 0 the frame is left as it was. The shared tiled region's current tile only
		// serves as a cursor here: its position is copied straight into this instance's region.
		if( _level > 0 )
		{
			_tiledTextureRegions[_model].setCurrentTileIndex(_level - 1, 0);
			_textureRegion.setTexturePosition(
					_tiledTextureRegions[_model].getTexturePositionOfCurrentTileX(),
					_tiledTextureRegions[_model].getTexturePositionOfCurrentTileY() );
			
		}
		
	}
	
	/**
	 * Bounds use the chosen model's tile size, not the width and height given to the constructor.
	 */
	public Rectangle rect()
	{
		return new Rectangle(_position.x, _position.y - _tiledTextureRegions[_model].getTileHeight(), _tiledTextureRegions[_model].getTileWidth(), _tiledTextureRegions[_model].getTileHeight());
	}
	
	public void rect(Rectangle pRect)
	{
		pRect.setWidth(_tiledTextureRegions[_model].getTileWidth());
		pRect.setHeight(_tiledTextureRegions[_model].getTileHeight());
		pRect.setPosition(_position.x, _position.y - _tiledTextureRegions[_model].getTileHeight());
	}
}
