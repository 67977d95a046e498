/*
 * The title screen draws the background and header, offers start, instructions and exit buttons,
 * and starts the background music once built. Each button's atlas holds a normal image at x 0 and
 * a pressed image further along. Pressing a button slides its region to the pressed image, and
 * releasing it runs the action and slides the region back. The _isLoading flag turns the first
 * handled release into a lock, so repeated taps cannot open a second scene or finish twice.
 * onLoadScene and resetState clear it.
 */
package com.syvivan.starhub.hubit.scene;

import com.syvivan.starhub.hubit.Game;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MainMenuScene extends BaseScene {

	private BitmapTextureAtlas _backgroundTexture;
	private TextureRegion _backgroundTextureRegion;
	private BitmapTextureAtlas _titleTexture;
	private TextureRegion _titleTextureRegion;
	
	private BitmapTextureAtlas _startTexture;
	private TextureRegion _startTextureRegion;
	private Sprite _startButton;
	
	private BitmapTextureAtlas _instructionTexture;
	private TextureRegion _instructionTextureRegion;
	private Sprite _instructionButton;	
	
	private BitmapTextureAtlas _exitTexture;
	private TextureRegion _exitTextureRegion;
	private Sprite _exitButton;
	
	private boolean _isLoading;		/// to prevent multi-input loading issues
	
	public MainMenuScene( int pLayerCount, Engine baseEngine )
	{
		super( pLayerCount, baseEngine );
		
	}
	
	@Override
	protected void onLoadResources() {
		
		_backgroundTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_backgroundTexture, Game.Instance, "gfx/menubg.png", 0, 0);
		
		_titleTexture = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_titleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset( _titleTexture, Game.Instance, "gfx/text/landing_header.png", 0, 0);
	
		_startTexture = new BitmapTextureAtlas(256, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_startTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_startTexture, Game.Instance, "gfx/text/btn-start.png", 0, 0);
		// The result is discarded; only the image's place at x 93 matters, matching the offset
		// onStartTouchBegan moves to. Instructions use 135 and exit 105 in the same way.
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_startTexture, Game.Instance, "gfx/text/btn-start-down.png", 93, 0);
		
		_instructionTexture = new BitmapTextureAtlas(512, 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_instructionTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_instructionTexture, Game.Instance, "gfx/text/btn-instructions.png", 0, 0);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_instructionTexture, Game.Instance, "gfx/text/btn-instructions-down.png", 135, 0);
		
		_exitTexture = new BitmapTextureAtlas(256, 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_exitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_exitTexture, Game.Instance, "gfx/text/btn-exit.png", 0, 0);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_exitTexture, Game.Instance, "gfx/text/btn-exit-down.png", 105, 0);
		
		_engine.getTextureManager().loadTextures( _backgroundTexture, _titleTexture, _startTexture, _exitTexture, _instructionTexture );
		
	}

	@Override
	protected void onLoadScene() {

		Sprite background = new Sprite(0,0, _backgroundTextureRegion );
		attachChild( background );
		
		int centerX = (Game.CAMERA_WIDTH - _titleTextureRegion.getWidth()) / 2;
		int centerY = (Game.CAMERA_HEIGHT - _titleTextureRegion.getHeight()) / 2;
		Sprite title = new Sprite(centerX, centerY - 20, _titleTextureRegion);
		attachChild( title );
		
		// centerX and centerY now come from the start button's size. The instruction and exit
		// buttons are laid out from those same values, one row below start, 115 pixels left and
		// 105 right of its left edge.
		centerX = (Game.CAMERA_WIDTH - _startTextureRegion.getWidth()) / 2;
		centerY = (Game.CAMERA_HEIGHT - _startTextureRegion.getHeight()) / 2;
		
		
		
		_startButton = new Sprite(centerX, centerY + 105, _startTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionDown())
					onStartTouchBegan();
				
				if(pSceneTouchEvent.isActionUp())
					onStartTouchEnded();
				
				return true;
			}
		};
		
		attachChild( _startButton );
		
		_instructionButton = new Sprite(centerX-115, centerY + 140, _instructionTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionDown())
					onInstructionTouchBegan();
				
				if(pSceneTouchEvent.isActionUp())
					onInstructionTouchEnded();
				
				return true;
			}
		};
		
		attachChild( _instructionButton );
		
		_exitButton = new Sprite(centerX+105, centerY + 140, _exitTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionDown())
					onExitTouchBegan();
				
				if(pSceneTouchEvent.isActionUp())
					onExitTouchEnded();
				
				return true;
			}
		};
		 
		
		attachChild(_exitButton);
		
		registerTouchArea(_startButton);
		registerTouchArea(_instructionButton);
		registerTouchArea(_exitButton);
		
		// Binding sends a touch's later move and up events to the button that received its down,
		// so each release reaches the button that was pressed.
		setTouchAreaBindingEnabled(true);
		
		// This is cleared each time the scene is built, so a rebuilt menu accepts input again.
		_isLoading = false;
		
		_engine.setScene( this );
		
		Game.Instance.playBackgroundMusic();
	}

	/**
	 * The pressed image is shown only while no action is under way.
	 */
	public void onStartTouchBegan() {
		if( !_isLoading )
			_startTextureRegion.setTexturePosition(93, 0);
	}
	
	public void onStartTouchEnded() {
		if( !_isLoading )
		{
			// The lock is set before the scene switch, so a second release during the switch is
			// ignored.
			_isLoading = true;
			Game.Instance.openGameScene( false );
			_startTextureRegion.setTexturePosition(0, 0);
		}
	}
	
	public void onInstructionTouchBegan() {
		_instructionTextureRegion.setTexturePosition(135, 0);
	}
	
	public void onInstructionTouchEnded() {
		if( !_isLoading )
		{
			_isLoading = true;
			Game.Instance.openInstructionScene( true );
			_instructionTextureRegion.setTexturePosition(0, 0);
		}
	}
		
	public void onExitTouchBegan() {
		_exitTextureRegion.setTexturePosition(105, 0);
	}
	
	public void onExitTouchEnded() {
		if( !_isLoading )
		{
			// The lock also blocks start and instructions while the activity is finishing.
			_isLoading = true;
			_exitTextureRegion.setTexturePosition(0, 0);
			Game.Instance.finish();
		}
	}


	@Override
	public void unloadScene() {
	}

	@Override
	protected void onLoadComplete() {

	}
	/**
	 * Clears the lock so the buttons act again without rebuilding the scene.
	 */
	public void resetState() {
		_isLoading = false;
		
	}

}
