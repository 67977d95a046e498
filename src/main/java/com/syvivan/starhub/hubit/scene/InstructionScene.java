/*
 * A help screen that shows the shared menu background, a centered block of instruction text and a
 * back button that returns to the main menu. onLoadResources fills three atlases. onLoadScene then
 * builds and positions the sprites, wires the button's touches and makes itself the engine's
 * current scene. The button shows its pressed look by sliding its texture region within the atlas
 * rather than swapping sprites.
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

public class InstructionScene extends BaseScene {

	private BitmapTextureAtlas _backgroundTexture;
	private TextureRegion _backgroundTextureRegion;
	private Sprite _backButton;
	private BitmapTextureAtlas _instructionTexture;
	private TextureRegion _instructionTextureRegion;
	
	private BitmapTextureAtlas _backTexture;
	private TextureRegion _backTextureRegion;
	
	public InstructionScene( int pLayerCount, Engine baseEngine )
	{
		super( pLayerCount, baseEngine );
	}
	
	@Override
	protected void onLoadResources() {

		_backgroundTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_backgroundTexture, Game.Instance, "gfx/menubg.png", 0, 0);
		
		_instructionTexture = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_instructionTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_instructionTexture, Game.Instance, "gfx/text/how.png", 0, 0);
	
		_backTexture = new BitmapTextureAtlas(128, 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_backTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_backTexture, Game.Instance, "gfx/text/btn-back.png", 0, 0);
		// The pressed image goes at x 64 in the same atlas and its region is discarded;
		// onBackTouchBegan later moves the back region there to show it.
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(_backTexture, Game.Instance, "gfx/text/btn-back-down.png", 64, 0);
		
		_engine.getTextureManager().loadTextures( _backgroundTexture, _instructionTexture, _backTexture );
		
	}

	@Override
	protected void onLoadScene() {

		Sprite background = new Sprite(0,0, _backgroundTextureRegion );
		attachChild( background );
		
		// Each element is centered using integer division of the camera space left over. The text
		// is then raised 20 pixels and the button lowered 120 below center.
		int centerX = (Game.CAMERA_WIDTH - _instructionTextureRegion.getWidth()) / 2;
		int centerY = (Game.CAMERA_HEIGHT - _instructionTextureRegion.getHeight()) / 2;
		Sprite instruction = new Sprite(centerX, centerY - 20, _instructionTextureRegion);
		attachChild(instruction);
		
		centerX = (Game.CAMERA_WIDTH - _backTextureRegion.getWidth()) / 2;
		centerY = (Game.CAMERA_HEIGHT - _backTextureRegion.getHeight()) / 2;
		
		_backButton = new Sprite(centerX, centerY + 120, _backTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionDown())
					onBackTouchBegan();
				
				if(pSceneTouchEvent.isActionUp())
					onBackTouchEnded();
				
				return true;
			}
		};
		 
		
		attachChild(_backButton);
		
		registerTouchArea(_backButton);
		
		
		// With binding on, the move and up events of a touch keep going to the button that got the
		// down, so the release reaches it even if the finger slides off.
		setTouchAreaBindingEnabled(true);
		
		_engine.setScene( this );
		
	}

	public void onBackTouchBegan() {
		
			_backTextureRegion.setTexturePosition(64, 0);
		
	}
	
	public void onBackTouchEnded() {
		
			// The region moves back to x 0 after the menu is opened, so the button shows its
			// normal image again.
			Game.Instance.openMainMenuScene( true );
			_backTextureRegion.setTexturePosition(0, 0);
	}
	
	@Override
	public void unloadScene() {

	}

	@Override
	protected void onLoadComplete() {

	}

}
