/*
 * Runs one playable level on AndEngine. It loads textures, a font and sounds through an async
 * loader, builds a Map and a Player, and then drives play from an on-screen digital joystick with
 * two buttons. Joystick callbacks feed applyJoystick, which moves the player one step in map
 * coordinates, scrolls the shared mapOffset and resolves collisions with goals, gravity spots,
 * ladders, walls and fires; the A button pees on fires, hydrants or mushrooms and the B button
 * drinks water. The _isListenToJoystick flag gates all input: it is cleared during falls and at
 * game end, and playerDidFinishJump sets it again after a safe landing. A win scrolls the map to
 * its right end and fades in hearts before a message panel; a loss shows a retry panel.
 */
package com.syvivan.starhub.hubit.scene;

import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLES20;

import com.syvivan.starhub.hubit.AsyncTaskLoader;
import com.syvivan.starhub.hubit.Game;
import com.syvivan.starhub.hubit.IAsyncCallback;
import com.syvivan.starhub.hubit.entity.Fire;
import com.syvivan.starhub.hubit.entity.Goal;
import com.syvivan.starhub.hubit.entity.Gravity;
import com.syvivan.starhub.hubit.entity.Hydrant;
import com.syvivan.starhub.hubit.entity.Ladder;
import com.syvivan.starhub.hubit.entity.Map;
import com.syvivan.starhub.hubit.entity.MapEntity;
import com.syvivan.starhub.hubit.entity.Mushroom;
import com.syvivan.starhub.hubit.entity.PeeMeter;
import com.syvivan.starhub.hubit.entity.Player;
import com.syvivan.starhub.hubit.entity.Poodle;
import com.syvivan.starhub.hubit.entity.Trap;
import com.syvivan.starhub.hubit.entity.Wall;
import com.syvivan.starhub.hubit.entity.Water;
import com.syvivan.starhub.hubit.structure.Position;
import com.syvivan.starhub.hubit.structure.Size;
import com.syvivan.starhub.hubit.util.BaseDigitalJoystick;
import com.syvivan.starhub.hubit.util.CharacterDirection;
import com.syvivan.starhub.hubit.util.DigitalJoystick;

import java.io.IOException;
import java.util.List;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.batch.SpriteBatch;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameScene extends BaseScene {
	/* BACKGROUND TEXTURE */
	private BitmapTextureAtlas mRepeatedTexture;
	/**
	 * The background and tint regions are stretched with setScale(480, 320) around the origin in
	 * onLoadScene, _gameOver and _showCongratulationMessage, so a tiny image in the 4x4 repeating
	 * atlas covers the whole panel.
	 */
	private TextureRegion mBgTextureRegion;
	private TextureRegion mBlackTextureRegion;
	private TextureRegion mTintTextureRegion;
	
	/* GUI ASSETS */
	private BitmapTextureAtlas mTexture;
	private BitmapTextureAtlas mOnScreenControlTexture;
	private BitmapTextureAtlas mAButtonTexture, mBButtonTexture;
	private BitmapTextureAtlas mHeartTexture;
	/**
	 * Each button's pressed image is packed into the atlas at the normal image's x plus its width,
	 * with no region of its own; the touch handlers reach it by shifting the normal region's
	 * texture position right by one width and shifting it back on release.
	 */
	private TextureRegion mMsgBoxTextureRegion, mWinMsgTextureRegion, mLoseMsgTextureRegion, mMainBtnTextureRegion, mProceedBtnTextureRegion, mRetryBtnTextureRegion, mQuitBtnTextureRegion;
	/**
	 * Base comes straight from an asset; the four direction regions are cut from the knob image at
	 * atlas x 93 after the atlas is loaded in onLoadResources.
	 */
	private TextureRegion mOnScreenControlBaseTextureRegion, mOnScreenControlTopTextureRegion, mOnScreenControlRightTextureRegion, mOnScreenControlBottomTextureRegion,
			mOnScreenControlLeftTextureRegion, mAButtonTextureRegion, mBButtonTextureRegion;
	/**
	 * Built in _attachControl and installed with setChildScene, so it is drawn above the game
	 * scene and receives its touches.
	 */
	private DigitalJoystick mDigitalOnScreenControl;
	private TextureRegion mHeartTextureRegion;
	
	/* ALL IN-GAME RESOURCES ASSETS */
	private BitmapTextureAtlas mFontTexture;
	private Font mFont;
	
	/* IN GAME SOUND FX VARIABLES */
	private static final String GAME_EFFECT_PEE = "mfx/peeing.ogg";
	private static final String GAME_EFFECT_DRINK = "mfx/drinking.ogg";
	private static final String GAME_EFFECT_FALL = "mfx/falling.ogg";
	private static final String GAME_EFFECT_MUSHROOM = "mfx/mushroomgrow.ogg";
	/**
	 * Static, and created only while mPeeSound is still null, so the sounds are loaded once and
	 * shared by every later GameScene; unloadScene does not release them.
	 */
	public static Sound mPeeSound, mDrinkSound, mFallSound, mGrowSound;
	
	private Map map;
	private Player player;
	/**
	 * Attached to the scene rather than to the map, so it stays fixed on screen while the map
	 * scrolls, and it is handed to the player through attachPeeMeter.
	 */
	private PeeMeter peeMeter;
	private Sprite quitButton; 
	
	/* STATIC MAP ENTITY CONFIGURATION */
	public static final int CHARACTER_MOVEMENT_RANGE = 4;
	public static final float CHARACTER_POWER_ACCEL = 0.005f;
	/**
	 * Passed to the Player constructor as its starting power.
	 */
	public static final float CHARACTER_POWER_INIT = 0.5f;
	public static final int CHARACTER_POSITION_X = 100;
	/**
	 * Also serves as the ground line: every fall resets the map y to this value, and downward
	 * movement is clamped to it.
	 */
	public static final int CHARACTER_POSITION_Y = 1579;
	public static final float MUSHROOM_GROW_SPEED = 0.05f;

	/**
	 * The scroll limits derive from these: mapOffset.x stays within -(GAME_MAP_WIDTH -
	 * CAMERA_WIDTH) to 0, and mapOffset.y within 0 to GAME_MAP_HEIGHT - CAMERA_HEIGHT.
	 */
	public static final int GAME_MAP_WIDTH = 2390;
	public static final int GAME_MAP_HEIGHT = 1600;
	
	/**
	 * Camera origin in map space. x is zero or negative as the map shifts left; y is the top of
	 * the visible band and shrinks while climbing. The same object is given to the Map constructor
	 * and to jumpDownToPoint.
	 */
	private Position mapOffset;
	/**
	 * Cleared while falling and after the game ends; every joystick and button listener returns
	 * early while it is false.
	 */
	private boolean _isListenToJoystick = false;
	/**
	 * Level layout as JSON text with unquoted keys, which the lenient org.json tokenizer accepts;
	 * y values count upward from the bottom of the map, as the heart code shows by computing
	 * GAME_MAP_HEIGHT - y.
	 */
	public static final String groundData	= "{ grounds: "
											+ "["
											+ "{ position: { x: 0, y: 0 }, size: { width: 2400, height: 1 } },"
											+ "{ position: { x: 1040, y: 90 }, size: { width: 10, height: 1 } }, "
											+ "{ position: { x: 1103, y: 294 }, size: { width: 240, height: 1 } }, "
											+ "{ position: { x: 1040, y: 390 }, size: { width: 220, height: 1 } }, "
											+ "{ position: { x: 1120, y: 490 }, size: { width: 225, height: 1 } }, "
											+ "{ position: { x: 1040, y: 582 }, size: { width: 227, height: 1 } }, "
											+ "{ position: { x: 1045, y: 670 }, size: { width: 140, height: 1 } }, "
											+ "{ position: { x: 1270, y: 670 }, size: { width: 70, height: 1 } }, "
											+ "{ position: { x: 1098, y: 757 }, size: { width: 245, height: 1 } }, "
											+ "{ position: { x: 1040, y: 845 }, size: { width: 215, height: 1 } }, "
											+ "{ position: { x: 1339, y: 845 }, size: { width: 1, height: 1 } }, "
											+ "{ position: { x: 1105, y: 940 }, size: { width: 225, height: 1 } }"
											+ "]"
											+ "}";
	public static final String staticData	= "{ statics: "
											+ "["
											+ "{ position: { x: 1188, y: 294 }, size: { width: 1, height: 1 }, texture: { x: 0, y: 477, width: 308, height: 1 }, scale: { width: 1, height: 642 }, z:104 }, "
											+ "{ position: { x: 1240, y: 370 }, size: { width: 1, height: 1 }, texture: { x: 305, y: 2, width: 52, height: 38 }, scale: { width: 1, height: 1 }, z: 105 }, "
											+ "{ position: { x: 1188, y: 944 }, size: { width: 1, height: 1 }, texture: { x: 0, y: 3, width: 304, height: 474 }, scale: { width: 1, height: 1 }, z: 2 }, "
											+ "{ position: { x: 1188, y: 294 }, size: { width: 1, height: 1 }, texture: { x: 0, y: 0, width: 304, height: 1 }, scale: { width: 1, height: 652 }, z: 2 }, "
											+ "{ position: { x: 1189, y: 294 }, size: { width: 1, height: 1 }, texture: { x: 0, y: 479, width: 312, height: 690 }, scale: { width: 1, height: 1 }, z: 102 }"
											+ "]"
											+ "}";
	public static final String wallData		= "{ walls: "
											+ "["
											+ "{ position: { x: 1038, y: 2 }, size: { width: 1, height: 30 } },"
											+ "{ position: { x: 1163, y: 2   }, size: { width: 1, height: 30 } },"
											+ "{ position: { x: 1020, y: 295 }, size: { width: 1, height: 730 } },"
											+ "{ position: { x: 1350, y: 295 }, size: { width: 1, height: 730 } }"
											+ "]"
											+ "}";
	public static final String gravityData	= "{ gravities: "
											+ "["
											+ "{ position: { x: 47, y: 98 }, size: { width: 10, height: 10 } }, "
											+ "{ position: { x: 373,  y: 98 }, size: { width: 10, height: 10 } }, "
											+ "{ position: { x: 845,  y: 98 }, size: { width: 10, height: 10 } }, "
											+ "{ position: { x: 1651, y: 98 }, size: { width: 10, height: 10 } }, "
											+ "{ position: { x: 2020, y: 105 }, size: { width: 10, height: 10 } }, "
											+ "{ position: { x: 2241, y: 105 }, size: { width: 10, height: 10 } }"
											+ "]"
											+ "}";
	public static final String ladderData	= "{ ladders: "
											+ "["
											+ "{ position: { x: 185, y: 14 }, size: { width: 34, height: 80 }, model: 1 },"
											+ "{ position: { x: 982, y: 14 }, size: { width: 34, height: 80 }, model: 1 },"
											+ "{ position: { x: 1464, y: 14 }, size: { width: 34, height: 80 }, model: 1 },"
											+ "{ position: { x: 2050, y: 18 }, size: { width: 34, height: 80 }, model: 1 },"
											+ "{ position: { x: 1045, y: 119 }, size: { width: 34, height: 178 }, model: 3 },"
											+ "{ position: { x: 1283, y: 295 }, size: { width: 34, height: 98 }, model: 2 },"
											+ "{ position: { x: 1061, y: 393 }, size: { width: 34, height: 98 }, model: 2 },"
											+ "{ position: { x: 1289, y: 487 }, size: { width: 34, height: 98 }, model: 2 },"
											+ "{ position: { x: 1213, y: 574 }, size: { width: 34, height: 90 }, model: 2 },"
											+ "{ position: { x: 1041, y: 662 }, size: { width: 34, height: 90 }, model: 2 },"
											+ "{ position: { x: 1279, y: 748 }, size: { width: 34, height: 89 }, model: 2 },"
											+ "{ position: { x: 1053, y: 845 }, size: { width: 34, height: 98 }, model: 2 }"
											+ "]"
											+ "}";
	public static final String goalData		= "{ position: { x: 2186, y: 122 }, size: { width: 30, height: 44 } }";
	public static final String trapData		= "{ traps: "
											+ "["
											+ "{ position: { x: 1040, y: 2 }, size: { width: 93, height: 40 }}"
											+ "]"
											+ "}";
	public static final String hydrantData	= "{ hydrants: "
											+ "["
											+ "{ position: { x: 478, y: 12 }, size: { width: 32, height: 38 } },"
											+ "{ position: { x: 1298, y: 10 }, size: { width: 32, height: 38 } }"
											+ "]"
											+ "}";
	public static final String waterData	= "{ waters: [" 
											+ "{ position: { x: 256 , y: 4 }, size: { width: 70, height: 10 } }, "
											+ "{ position: { x: 718 , y: 4 }, size: { width: 46, height: 12 } }, "
											+ "{ position: { x: 1206 , y: 4 }, size: { width: 70, height: 10 } }, "
											+ "{ position: { x: 1552 , y: 4 }, size: { width: 30, height: 10 } }, "
											+ "{ position: { x: 1714 , y: 4 }, size: { width: 32, height: 10 } }, "
											+ "{ position: { x: 1892 , y: 4 }, size: { width: 32, height: 10 } }"
											+ "] }";
	public static final String fireData		= "{ fires: ["
											+ "{ position: { x: 240, y: 104 }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 434, y: 13   }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 558, y: 8    }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 630, y: 10   }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 796, y: 6    }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 1097, y: 88  }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 1126, y: 96  }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 1354, y: 8   }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 1358, y: 108 }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 1408, y: 10  }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 1468, y: 10  }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 1516, y: 112 }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 1780, y: 9   }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 1984, y: 14  }, size: { width: 36, height: 44 } }," 
											+ "{ position: { x: 2120, y: 112 }, size: { width: 36, height: 44 } }]" 
											+ " }";
	/**
	 * One row per checkpoint, each a list of alternatives of 1-based fire numbers; an alternative
	 * passes when every listed fire is out. For example, the third row has the single alternative
	 * [9, 10, 11, 15], so activeFires[8], [9], [10] and [14] must all be false.
	 */
	public static final String fireDetectionData = "{ fires: [ "
											+ "[[15]], [[15]], [[9, 10, 11, 15]], [[11, 15], [12, 15]]"
											+ " ]"
											+ " }";
	/**
	 * One row per checkpoint, then one entry per position of map.activeWaters, each holding
	 * alternatives of 1-based fire numbers. A value of 0 becomes fireIndex -1 in _failedDetection
	 * and passes with no fire needed, so [[0]] means that any active water at that position is
	 * enough to continue.
	 */
	public static final String waterDetectionData = "{ waters: [ "
											+ "[ [[0]], [[4]], [[7]], [[11], [12]], [[11], [12]], [[13]] ], "
											+ "[ [[0]], [[0]], [[0]], [[11], [12]], [[11], [12]], [[13]] ], "
											+ "[ [[8, 11]], [[8, 11]], [[0]], [[9, 10, 11]], [[9, 10, 11]], [[13]] ], "
											+ "[ [[0]], [[0]], [[0]], [[11], [12]], [[11], [12]], [[13]] ]"
											+ " ]"
											+ " }";
	public static final String poodleData	= "{ position: { x: 2209, y: 122 }, size: { width: 1, height: 1 } }";
	public static final String sparkyData	= "{ position: { x: 2102, y: 122 }, size: { width: 1, height: 1 } }";
	/**
	 * Thirteen groups, 23 positions in all; _animateHearts fades each group in after a delay
	 * proportional to its index, so the hearts appear in the order listed.
	 */
	public static final String heartData	= "{ hearts: [" 
											+ "{ positions: [{ x: 2154, y: 186 }] }," 
											+ "{ positions: [{ x: 2154, y: 186 }] }," 
											+ "{ positions: [{ x: 2176, y: 208 }, { x: 2133, y: 208 }] }," 
											+ "{ positions: [{ x: 2203, y: 223 }, { x: 2109, y: 223 }] }," 
											+ "{ positions: [{ x: 2232, y: 226 }, { x: 2077, y: 226 }] }," 
											+ "{ positions: [{ x: 2258, y: 212 }, { x: 2048, y: 212 }] }," 
											+ "{ positions: [{ x: 2266, y: 186 }, { x: 2031, y: 186 }] }," 
											+ "{ positions: [{ x: 2256, y: 156 }, { x: 2036, y: 156 }] }," 
											+ "{ positions: [{ x: 2245, y: 134 }, { x: 2057, y: 134 }] }," 
											+ "{ positions: [{ x: 2232, y: 108 }, { x: 2075, y: 108 }] }," 
											+ "{ positions: [{ x: 2211, y: 82 }, { x: 2097, y: 82 }] }," 
											+ "{ positions: [{ x: 2184, y: 56 }, { x: 2126, y: 56 }] }," 
											+ "{ positions: [{ x: 2156, y: 34 }] }]}";
	public static final String mushroomData	= "{ mushrooms: ["
											+ "{ position: { x: 1072, y: 944 }, size: { width: 42, height: 36 }, number: 1 }," 
											+ "{ position: { x: 1132, y: 944 }, size: { width: 42, height: 36 }, number: 3 }," 
											+ "{ position: { x: 1192, y: 944 }, size: { width: 42, height: 36 }, number: 8 }," 
											+ "{ position: { x: 1252, y: 944 }, size: { width: 42, height: 36 }, number: 9 }"
											+ "]"
											+ "}";
	/**
	 * map.inCheckPoint maps these areas to the value stored in _checkpoint; the detection tables
	 * are indexed by _checkpoint - 1, so each needs four rows.
	 */
	public static final String checkpointData = "{ checkpoints: ["
											+ "{ position: { x: 175, y: 15 }, size: { width: 1, height: 1 } }, " 
											+ "{ position: { x: 1165, y: 115 }, size: { width: 1, height: 1 } }, " 
											+ "{ position: { x: 1185, y: 15 }, size: { width: 160, height: 1 } }, " 
											+ "{ position: { x: 1480, y: 115 }, size: { width: 1, height: 1 } }" 
											+ "]}";

	/**
	 * Indexed [checkpoint][alternative][slot] and sized 4x2x4 to fit fireDetectionData; slots with
	 * no data hold -1.
	 */
	private int[][][] fireChecks;
	/**
	 * Indexed [checkpoint][water][alternative][slot] and sized 4x6x2x4 to fit waterDetectionData;
	 * slots with no data hold -1.
	 */
	private int[][][][] waterChecks;
	/**
	 * Zero means no checkpoint reached yet, and _failedDetection never reports failure in that
	 * state; only positive results from inCheckPoint overwrite it.
	 */
	private int _checkpoint = 0;
	
	public GameScene(int pLayerCount, Engine baseEngine) {
		super(pLayerCount, baseEngine);
	}

	@Override
	protected void onLoadResources() {
        // workToDo creates all assets and then calls onLoadScene to build the scene graph;
        // onComplete shows the scene only after that work has finished.
        IAsyncCallback loader = new IAsyncCallback() {
			@Override
			public void workToDo() {
				_engine.getTextureManager().reloadTextures();
				
				// The three regions share one 4x4 repeating atlas at corners (0,0), (2,0) and
				// (0,2).
				mRepeatedTexture = new BitmapTextureAtlas(4,4,TextureOptions.REPEATING_NEAREST);
		        mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mRepeatedTexture, Game.Instance, "gfx/bg-up.png", 0, 0);
		        mTintTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mRepeatedTexture, Game.Instance, "gfx/tintbg.png", 2, 0);
		        mBlackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mRepeatedTexture, Game.Instance, "gfx/black.png", 0, 2);
		        
		        // MSG BOX AND CONTROLS
				mTexture = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				mMsgBoxTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, Game.Instance, "gfx/text/end-message.png", 0, 0);
				mWinMsgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, Game.Instance, "gfx/text/end-txt.png", 0, 116);
				mLoseMsgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, Game.Instance, "gfx/text/lose-txt.png", 386, 0);
				mMainBtnTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, Game.Instance, "gfx/text/btn-main.png", 0, 183);
				// The returned region is discarded; only its position in the atlas matters, one
				// main-button width right of the normal image.
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, Game.Instance, "gfx/text/btn-main-down.png", 67, 183);
				mQuitBtnTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, Game.Instance, "gfx/text/btn-quit.png", 386, 15);
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, Game.Instance, "gfx/text/btn-quit-down.png", 449, 15);
				mRetryBtnTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, Game.Instance, "gfx/text/btn-retry.png", 0, 201);
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, Game.Instance, "gfx/text/btn-retry-down.png", 83, 201);
				mProceedBtnTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, Game.Instance, "gfx/text/btn-proceed.png", 0, 163);
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, Game.Instance, "gfx/text/btn-proceed-down.png", 235, 163);
				mHeartTexture = new BitmapTextureAtlas(32, 32, TextureOptions.NEAREST);
				mHeartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHeartTexture, Game.Instance, "gfx/heart.png", 0, 0);
		        
		        // DPAD
				mOnScreenControlTexture = new BitmapTextureAtlas(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				mOnScreenControlBaseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mOnScreenControlTexture, Game.Instance, "gfx/joystick-default.png", 0, 0);
				// Loaded only to fill the atlas; the direction regions are sliced from this image
				// once the atlas is loaded.
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(mOnScreenControlTexture, Game.Instance, "gfx/joystick-knob.png", 93, 0);
				
				// BUTTONS
				mAButtonTexture = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				mAButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mAButtonTexture, Game.Instance, "gfx/btn-a.png", 0, 0);
				mBButtonTexture = new BitmapTextureAtlas(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				mBButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBButtonTexture, Game.Instance, "gfx/btn-b.png", 0, 0);
				
				_engine.getTextureManager().loadTextures(mTexture, mHeartTexture, mRepeatedTexture, mOnScreenControlTexture, mAButtonTexture, mBButtonTexture);
				
				// Halving the width keeps only the left half of each button image as the visible
				// region.
				mAButtonTextureRegion.setWidth((int)(mAButtonTextureRegion.getWidth() * 0.5));
				mBButtonTextureRegion.setWidth((int)(mBButtonTextureRegion.getWidth() * 0.5));
				// Four 30-32 pixel slices of the knob image, one per direction, each at a fixed
				// offset from atlas x 93.
				mOnScreenControlTopTextureRegion = TextureRegionFactory.extractFromTexture(mOnScreenControlTexture, 93, 0, 32, 30, false);
				mOnScreenControlRightTextureRegion = TextureRegionFactory.extractFromTexture(mOnScreenControlTexture, 126, 0, 30, 32, false);
				mOnScreenControlBottomTextureRegion = TextureRegionFactory.extractFromTexture(mOnScreenControlTexture, 124, 33, 32, 30, false);
				mOnScreenControlLeftTextureRegion = TextureRegionFactory.extractFromTexture(mOnScreenControlTexture, 93, 31, 30, 32, false);
				
				// ALL IN GAME ASSETS
				mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				// A bold 24-point red font; its atlas must be loaded together with the font
				// manager entry for text to render.
				mFont = new Font(mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 24, true, Color.RED);
				_engine.getTextureManager().loadTexture(mFontTexture);
				_engine.getFontManager().loadFont(mFont);
				
				// INIT FX
				try {
					// The null test makes the load one-time across scene instances; the four
					// sounds are created together so they are either all made or the IOException
					// ends the block.
					if (mPeeSound == null) {
						mPeeSound = SoundFactory.createSoundFromAsset(_engine.getSoundManager(), Game.Instance,  GAME_EFFECT_PEE);
						mDrinkSound = SoundFactory.createSoundFromAsset(_engine.getSoundManager(), Game.Instance, GAME_EFFECT_DRINK);
						mFallSound = SoundFactory.createSoundFromAsset(_engine.getSoundManager(), Game.Instance, GAME_EFFECT_FALL);
						mGrowSound = SoundFactory.createSoundFromAsset(_engine.getSoundManager(), Game.Instance, GAME_EFFECT_MUSHROOM);
					}
				} catch (IOException e) {}

				// INIT MAP
				mapOffset = new Position(0,GAME_MAP_HEIGHT - Game.CAMERA_HEIGHT);
				map = new Map(0,0-mapOffset.y,mapOffset,new Size(GAME_MAP_WIDTH,GAME_MAP_HEIGHT),_engine);
				map.onLoadResources();

				// INIT PLAYER
				player = new Player(CHARACTER_POSITION_X, CHARACTER_POSITION_Y, CharacterDirection.kCharacterDirectionRight, CHARACTER_MOVEMENT_RANGE, CHARACTER_POWER_INIT, GameScene.this, _engine);
				// Static entity assets are loaded before onLoadScene, which runs next in the same
				// workToDo and creates the entities that use them.
				Mushroom.onLoadResources(_engine);
				Ladder.onLoadResources(_engine);
				Poodle.onLoadResources(_engine);
				Trap.onLoadResources(_engine);
				Hydrant.onLoadResources(_engine);
				Water.onLoadResources(_engine);
				onLoadScene();
			}

			@Override
			public void onComplete() {
				_engine.setScene(GameScene.this);
			}
        };
        // Starts the loader; nothing in the scene is usable until workToDo has completed.
        new AsyncTaskLoader().execute(loader);
	}

	@Override
	protected void onLoadScene() {
		// Stretched 480x320 from the origin; being attached first, it sits behind everything with
		// a higher z index after sortChildren.
		Sprite backgroundSprite = new Sprite(0, 0, mBgTextureRegion);
		backgroundSprite.setScale(480, 320);
		backgroundSprite.setScaleCenter(0,0);
		attachChild(backgroundSprite);

		// Placed 8 pixels from the top and right edges of the camera.
		quitButton = new Sprite(Game.CAMERA_WIDTH-mQuitBtnTextureRegion.getWidth()-8, 
				8, 
				mQuitBtnTextureRegion)
		{
			// Makes begin and end fire once per press, so the texture shift into the pressed image
			// is undone exactly once, and a release counts only if the press started here.
			private boolean _isActive = false;
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY ) {
				if (pSceneTouchEvent.isActionDown() && !_isActive) {
					_isActive = true;
					onQuitTouchBegan();
				}
				if (pSceneTouchEvent.isActionUp() && _isActive) {
					_isActive = false;
					onQuitTouchEnded();
				}
				return true;
		    }
		};
		// Highest z among the play-time children so it stays above the map and the meter.
		quitButton.setZIndex(999);
		attachChild(quitButton);

		// LOAD MAP
		map.setZIndex(1);
		// The map renders its entities before it is attached, with z 1 so it draws above the
		// background.
		map.render(this);
		attachChild(map);
		
		// LOAD PLAYER
		Position playerPositionInMap = player.getPlayerPositionInMap();
		// Syncs the player's map point, then places the sprite with mapOffset.x added; at start x
		// is 0, so the sprite sits at its map position.
		player.jumpPlayerToPoint(playerPositionInMap.x, playerPositionInMap.y);
		player.setPosition(playerPositionInMap.x + mapOffset.x, playerPositionInMap.y);
		player.render();
		player.setZIndex(100);
		// The player is a child of the map, not the scene, so z ordering among map entities
		// decides what covers it.
		map.attachChild(player);
		
		// Screen-space meter at (8, 6); it is attached to the player next so peeing and drinking
		// can update it.
		peeMeter = new PeeMeter(8, 6, 0.5f, _engine);
		peeMeter.setZIndex(100);
		attachChild(peeMeter);
		player.attachPeeMeter(peeMeter);
		
		// Z indices set above only take effect after both the map and the scene sort their
		// children.
		map.sortChildren();
		sortChildren();
		
		// Resets progress in case the scene graph is rebuilt on an existing instance.
		_checkpoint = 0;
		registerTouchArea(quitButton);
		// With binding on, later move and up events of a pointer go to the area where it went
		// down, which the _isActive pattern in the buttons relies on.
		setTouchAreaBindingEnabled(true);
		
		// The tables must exist before the controls are attached, because the A-button listener
		// calls _failedDetection on its first event.
		_prepareFailedDetectionAssets();
		_attachControl();
		_setListenToJoystick(true);
	}

	@Override
	protected void onLoadComplete() {		
	}
	
	//	----------------------------------------------------------
	//	UNLOAD
	//	----------------------------------------------------------	
	
	@Override
	public void unloadScene() {
		// Frees every atlas created in onLoadResources; the regions are nulled next, so this scene
		// must not be shown again without reloading.
		_engine.getTextureManager().unloadTextures(
				mOnScreenControlTexture,
				mAButtonTexture,
				mBButtonTexture,
				mRepeatedTexture,
				mHeartTexture,
				mTexture,
				mFontTexture);
		mOnScreenControlBaseTextureRegion = null;
		mOnScreenControlTopTextureRegion = null;
		mOnScreenControlRightTextureRegion = null;
		mOnScreenControlBottomTextureRegion = null;
		mOnScreenControlLeftTextureRegion = null;
		mAButtonTextureRegion = null;
		mBButtonTextureRegion = null;
		mBgTextureRegion = null;
		mTintTextureRegion = null;
		mBlackTextureRegion = null;
		mHeartTextureRegion = null;
		mMsgBoxTextureRegion = null;
		mWinMsgTextureRegion = null;
		mLoseMsgTextureRegion = null;
		mProceedBtnTextureRegion = null;
		mMainBtnTextureRegion = null;
		mRetryBtnTextureRegion = null;
		mQuitBtnTextureRegion = null;
		mFont = null;
		// Map and player release their own textures; the static sounds are kept for the next
		// scene.
		map.clearTexture();
		player.clearTexture();
	}
	
	//	----------------------------------------------------------
	//	ATTACH CONTROLS & HUD
	//	----------------------------------------------------------
	
	private void _attachControl() {		
        // Anchored 20 pixels from the left and 10 pixels above the bottom edge of the camera.
        mDigitalOnScreenControl = new DigitalJoystick(20, Game.CAMERA_HEIGHT-mOnScreenControlBaseTextureRegion.getHeight()-10, Game.Instance.mCamera,
	            mOnScreenControlBaseTextureRegion, mOnScreenControlTopTextureRegion, mOnScreenControlRightTextureRegion, mOnScreenControlBottomTextureRegion, mOnScreenControlLeftTextureRegion, mAButtonTextureRegion, mBButtonTextureRegion,
	            0.2f/3, 
	    		new BaseDigitalJoystick.IOnScreenControlListener() {
	    			@Override
	                public void onControlChange(final BaseDigitalJoystick pBaseOnScreenControl, final float pValueX, final float pValueY) {
	    				// Joystick values are applied only while input is enabled, so nothing
	    				// moves during a fall or after the game ends.
	    				if (_isListenToJoystick) {
	    					applyJoystick(pBaseOnScreenControl, pValueX, pValueY);
	    				}
	                }
	            },
	    		new BaseDigitalJoystick.IOnScreenButtonListener() {
	    			// Tracks the last pressed state so the looping pee sound starts only on a
	    			// press edge and stops only on a release edge, rather than restarting on every
	    			// callback.
	    			private boolean lastState = false;
	    			@Override
	    			public void onControlChange(BaseDigitalJoystick pBaseOnScreenControl, boolean pPressed) {
	    				if (!_isListenToJoystick) return;
	    				if (pPressed != lastState) {
		    				if (pPressed) {
		    					mPeeSound.setLooping(true);
		    					mPeeSound.play();
		    				} else {
		    					mPeeSound.stop();
		    				}
		    				lastState = pPressed;
	    				}
	    				// The fail check runs on every A-button event, press or release; when it
	    				// triggers the game ends, yet applyAButton still runs for this event.
	    				if (_failedDetection()) {
	    					_gameEnd(false);
	    				}
	    				applyAButton(pPressed);
	    			}
	    	    },
	    		new BaseDigitalJoystick.IOnScreenButtonListener() {
	    			private boolean lastState = false;
	    			@Override
	    			public void onControlChange(BaseDigitalJoystick pBaseOnScreenControl, boolean pPressed) {
	    				// B events are dropped while input is disabled, like the other listeners.
	    				if (!_isListenToJoystick) return;
						applyBButton(pPressed);
						lastState = pPressed;
	    			}
	    	});
        
        // Standard alpha blending for the joystick base, then a scale pivot at its bottom-left and
        // a knob refresh so the knob starts centred.
        mDigitalOnScreenControl.getControlBase().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        
        mDigitalOnScreenControl.getControlBase().setScaleCenter(0, 128);
        
        mDigitalOnScreenControl.refreshControlKnobPosition();
        
        //ATTACH JOYKEY
        setChildScene(mDigitalOnScreenControl);
	}
	
	//	----------------------------------------------------------
	//	INIT FAILED DETECTION ASSETS
	//	----------------------------------------------------------
	
	private void _prepareFailedDetectionAssets() {
		// Parses both detection tables from their JSON strings into fixed arrays; more entries
		// than the array sizes would throw ArrayIndexOutOfBoundsException, which this catch does
		// not cover.
		try {
			JSONObject json = new JSONObject(fireDetectionData);
			JSONArray checkpoints = json.getJSONArray("fires");
			// Every slot is filled with -1 first, so missing alternatives and paths produce
			// fireIndex -2 in _failedDetection and are ignored.
			fireChecks = new int[4][2][4];
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 2; j++) {
					for (int k = 0; k < 4; k++) {
						fireChecks[i][j][k] = -1;
					}
				}
			}
			// Three nested levels mirror the JSON: checkpoints, then alternatives, then fire
			// numbers.
			JSONArray alternatives; JSONArray paths;
			for (int i = 0; i < checkpoints.length(); i++) {
				alternatives = checkpoints.getJSONArray(i);
				for (int j = 0; j < alternatives.length(); j++) {
					paths = alternatives.getJSONArray(j);
					for (int k = 0; k < paths.length(); k++) {
						fireChecks[i][j][k] = paths.getInt(k);
					}
				}
			}

			// Same scheme as the fire table, with one extra level for the water position.
			json = new JSONObject(waterDetectionData);
			checkpoints = json.getJSONArray("waters");
			// All slots start at -1, matching the fire table's padding value.
			waterChecks = new int[4][6][2][4];
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 6; j++) {
					for (int k = 0; k < 2; k++) {
						for (int l = 0; l < 4; l++) {
							waterChecks[i][j][k][l] = -1;
						}
					}
				}
			}
			// Reuses alternatives for the per-water level and adds two locals for the alternative
			// and path levels.
			JSONArray waterAlternatives, waterPaths;
			for (int i = 0; i < checkpoints.length(); i++) {
				alternatives = checkpoints.getJSONArray(i);
				for (int j = 0; j < alternatives.length(); j++) {
					waterAlternatives = alternatives.getJSONArray(j);
					for (int k = 0; k < waterAlternatives.length(); k++) {
						waterPaths = waterAlternatives.getJSONArray(k);
						for (int l = 0; l < waterPaths.length(); l++) {
							waterChecks[i][j][k][l] = waterPaths.getInt(l);
						}
					}
				}
			}
		} catch (JSONException e) {
			// On a parse error the tables keep whatever was filled before the failure, with -1
			// elsewhere.
			e.printStackTrace();
		}
	}
	
	//	----------------------------------------------------------
	//	CONTROL UPDATES
	//	----------------------------------------------------------
	
	/* APPLY JOYSTICK TO PLAYER */
	public boolean applyJoystick(BaseDigitalJoystick pBaseOnScreenControl, float pValueX, float pValueY) {
		// Moves the player one step per call. It reads the current map point, picks at most one
		// direction, tests the proposed point against the map, and either rejects the step or
		// scrolls mapOffset and moves the player. It returns true only after a downward fall
		// starts; every other path returns false.
		Position playerPositionInMap = player.getPlayerPositionInMap();
		
		CharacterDirection direction = null;
		boolean isMove = false;
		// Horizontal input wins over vertical and right over left, each past a 0.5 dead zone; for
		// example pValueX 0.7 with pValueY -0.9 moves right, not up.
		if(pValueX > 0.5) {
			playerPositionInMap.x += CHARACTER_MOVEMENT_RANGE;
			direction = CharacterDirection.kCharacterDirectionRight;
			isMove = true;
		}
		else if (pValueX < -0.5) {
			playerPositionInMap.x -= CHARACTER_MOVEMENT_RANGE;
			direction = CharacterDirection.kCharacterDirectionLeft;
			isMove = true;
		}
		else if (pValueY < -0.5) {
			playerPositionInMap.y -= CHARACTER_MOVEMENT_RANGE;
			direction = CharacterDirection.kCharacterDirectionUp;
			isMove = true;
		}
		else if (pValueY > 0.5) {
			playerPositionInMap.y += CHARACTER_MOVEMENT_RANGE;
			direction = CharacterDirection.kCharacterDirectionDown;
			isMove = true;
		}
		
		// Inside the dead zone the walk animation stops and nothing else changes.
		if(!isMove) {
			player.stopMoving();
			return false;
		}

		// Vertical moves stop the walk animation before any ladder handling.
		if(direction == CharacterDirection.kCharacterDirectionDown || (direction == CharacterDirection.kCharacterDirectionUp && isMove)) {
			player.stopMoving();
		}
		
		// Collision is tested at the proposed point, but the checkpoint test uses the player's
		// current rectangle.
		Rectangle playerRect = player.rect();
		MapEntity pEntity = map.isCollisionWithRect(player.rectWithCoordinate(playerPositionInMap));
		int pCheckPoint = map.inCheckPoint(playerRect);
		// Only positive results are stored, so a reached checkpoint stays set after the player
		// leaves its area.
		if (pCheckPoint > 0) {
			_checkpoint = pCheckPoint;
		}
		// Turning stops the animation first so it restarts in the new direction; while on a
		// ladder, horizontal input neither turns nor animates.
		if((direction == CharacterDirection.kCharacterDirectionRight || direction == CharacterDirection.kCharacterDirectionLeft)
				&& !player.getIsWalkingInLadder()) {
			if(player.getDirection() != direction) {
				player.changeDirection(direction);
				player.stopMoving();
			}
			player.move();
		}
		
		// _gameEnd(true) does not return, so the branches below still run for this step.
		if (pEntity instanceof Goal) {
			_gameEnd(true);
		}
		// A gravity spot snaps x to the spot, starts the fall from there and records the ground y
		// as the player's target point; the map does not scroll on this path.
		if (pEntity instanceof Gravity) {
			playerPositionInMap.x = pEntity.getX();
			player.jumpPlayerToPoint(playerPositionInMap.x, playerPositionInMap.y);
			_playerJumpDown();

			playerPositionInMap.y = CHARACTER_POSITION_Y;
			player.jumpPlayerToPoint(playerPositionInMap.x, playerPositionInMap.y);
			return false;
		}
		else if (pEntity instanceof Ladder && player.getIsWalkingInLadder()
				&& (direction == CharacterDirection.kCharacterDirectionLeft || direction == CharacterDirection.kCharacterDirectionRight)
				) {
			// Horizontal input is rejected while the player is on a ladder and the proposed point
			// still touches a ladder.
			return false; // CANNOT MOVE TO LEFT OR RIGHT WHILE STANDING ON A LADDER
		}
		else if(pEntity instanceof Wall && (direction != CharacterDirection.kCharacterDirectionUp && direction != CharacterDirection.kCharacterDirectionDown)) {
			// Walls block only sideways steps; a vertical step into a wall is handled by the
			// ladder logic below.
			player.stopMoving();
			return false;
		}
		else if(pEntity instanceof Fire) {
			return false; // STOP EVERYTHING
		}
		else if (direction == CharacterDirection.kCharacterDirectionUp && !player.getIsWalkingInLadder() && !(pEntity instanceof Ladder)) {
			return false; // CANNOT GO UP AS NOT WALKING THROUGH A LADDER AND NO LADDER IS IN SIGHT
		}
		else {
			// Horizontal scrolling keeps the player inside a band of screen x from 144 to 288,
			// measured as map x plus mapOffset.x.
			if(direction == CharacterDirection.kCharacterDirectionRight) {
				// Past screen x 288 the map shifts left by one step; for example with a 480-wide
				// camera mapOffset.x stops at -1910.
				if(playerPositionInMap.x + mapOffset.x > 288.0)
				{
					// check scroll to player center of the game scene
					if (Math.abs(mapOffset.x) < GAME_MAP_WIDTH - Game.CAMERA_WIDTH) {
						// Math.max clamps the last step so the offset never passes the right end
						// of the map.
						mapOffset.x = Math.max(mapOffset.x-CHARACTER_MOVEMENT_RANGE, -(GAME_MAP_WIDTH - Game.CAMERA_WIDTH));
					}
					
				}
				// player bound to right side map
				playerPositionInMap.x = Math.min(playerPositionInMap.x, GAME_MAP_WIDTH - playerRect.getWidth() * 0.5f);
			}
			else if(direction == CharacterDirection.kCharacterDirectionLeft) {
				// Below screen x 144 the map shifts right by one step, stopping at 0.
				if(playerPositionInMap.x + mapOffset.x < 144.0)
				{
					// check scroll to player center of the game scene
					if (mapOffset.x < 0) {
						// Math.min keeps the offset from passing the left edge of the map.
						mapOffset.x = Math.min(mapOffset.x+CHARACTER_MOVEMENT_RANGE, 0);
					}
				}
				// player bound to left side map
				playerPositionInMap.x = Math.max(playerPositionInMap.x, 0 + playerRect.getWidth() * 0.5f);
			}
			// Climbing snaps x to the ladder's centre, then decides from the player's top point
			// whether it is still on the ladder.
			if(direction == CharacterDirection.kCharacterDirectionUp && (player.getIsWalkingInLadder() || pEntity instanceof Ladder)) {
				// The scroll amount defaults to one step but becomes the real jump when y is
				// snapped.
				float moveDistance = CHARACTER_MOVEMENT_RANGE;
				if (pEntity instanceof Ladder) {
					Rectangle ladderRect = pEntity.rect();
					// Snapping to the ladder centre keeps the climb in a straight vertical line.
					playerPositionInMap.x = ladderRect.getX() + ladderRect.getWidth() * 0.5f;
					// The probe is the player's top point, y minus half the height; while it is
					// inside the ladder rectangle the player keeps climbing.
					if(ladderRect.contains(playerPositionInMap.x, playerPositionInMap.y - (float)Math.floor(playerRect.getHeight() * 0.5f))) { // WALK ON LADDER
						if(player.getDirection() != direction) {
							player.changeDirection(CharacterDirection.kCharacterDirectionUp);
						}
						if (!player.getIsWalkingInLadder()) {
							// On first contact y snaps to the ladder's bottom minus half a player
							// height, and the scroll distance equals that jump.
							moveDistance = Math.abs(playerPositionInMap.y - (ladderRect.getY() + ladderRect.getHeight() - player.rect().getHeight() * 0.5f));
							playerPositionInMap.y = ladderRect.getY() + ladderRect.getHeight() - player.rect().getHeight()*0.5f;
							player.setIsWalkingInLadder(true);
						}
					} else { // OUT OF LADDER, CANNOT WALK ON
						// Once the top point leaves the ladder, the player stands on the ladder's
						// top, faces right and stops climbing; moveDistance is the height just
						// gained.
						player.changeDirection(CharacterDirection.kCharacterDirectionRight);
						moveDistance = playerPositionInMap.y - (ladderRect.getY() - player.rect().getHeight()*0.5f);
						playerPositionInMap.y = (float) (ladderRect.getY() - Math.floor(player.rect().getHeight()*0.5f));
						player.setIsWalkingInLadder(false);
					}
					// Scrolls up when the player comes within 192 pixels of the view's top, never
					// past 0.
					if (playerPositionInMap.y < mapOffset.y + 192.0) {
						mapOffset.y = Math.max(mapOffset.y - moveDistance, 0);
					}
					// Keeps the player's centre at least half a height inside the bottom of the
					// map.
					playerPositionInMap.y = (float) Math.min(playerPositionInMap.y, GAME_MAP_HEIGHT - Math.floor(player.rect().getHeight() * 0.5f));
				} else {
					// Up pressed while climbing with no ladder at the proposed point ends the
					// climb.
					player.setIsWalkingInLadder(false);
					player.changeDirection(CharacterDirection.kCharacterDirectionRight);
				}
			}
			else if(direction == CharacterDirection.kCharacterDirectionDown) {
				// Descending mirrors climbing: a ladder below enters a climb, a wall ends one, and
				// open air starts a fall.
				float moveDistance = CHARACTER_MOVEMENT_RANGE;
				if (pEntity instanceof Ladder) {
					Rectangle ladderRect = pEntity.rect();
					// Snapping to the ladder's centre lines the player up before the descent.
					playerPositionInMap.x = ladderRect.getX() + ladderRect.getWidth() * 0.5f;
					if (player.getDirection() != direction) {
						player.changeDirection(direction);
					}
					// If the top point is above the ladder, the player is standing on it and is
					// moved onto it.
					if (!ladderRect.contains(playerPositionInMap.x, playerPositionInMap.y - player.rect().getHeight() * 0.5f)) {
						// Jump so the top lands half a height below the ladder's initial y; for
						// example y 100, height 20 and initial y 115 give 100 + 10 - 105 = 5, so y
						// becomes 105.
						moveDistance = playerPositionInMap.y + player.rect().getHeight() * 0.5f - (ladderRect.getInitialY() - player.rect().getHeight() * 0.5f);
						playerPositionInMap.y += moveDistance;
						player.jumpPlayerToPoint(playerPositionInMap.x, playerPositionInMap.y);
						player.setIsWalkingInLadder(true);
					}
				} else if (pEntity instanceof Wall) {
					// A wall under a climbing player is the floor at the ladder's foot; without a
					// climb, a wall blocks the step.
					if (player.getIsWalkingInLadder()) {
						// CHANGE DIRECTION
						player.changeDirection(CharacterDirection.kCharacterDirectionRight);
						// Puts the player's centre half a height above the wall's y and records
						// that change for scrolling.
						moveDistance = pEntity.rect().getY() - player.rect().getHeight()*0.5f - playerPositionInMap.y;
						playerPositionInMap.y = pEntity.rect().getY() - player.rect().getHeight() * 0.5f;
						player.setIsWalkingInLadder(false);
					} else {
						return false;
					}
				} else { // FALL!!!!!!
					// Nothing below: the fall animation starts and the target point is reset to
					// the ground.
					_playerJumpDown();
					playerPositionInMap.y = CHARACTER_POSITION_Y;
					player.jumpPlayerToPoint(playerPositionInMap.x, playerPositionInMap.y);
					return true;
				}
				// Scrolls down when the player passes 144 pixels below the view's top, no further
				// than the bottom limit.
				if (playerPositionInMap.y > mapOffset.y + 144.0) {
					mapOffset.y = Math.min(mapOffset.y + moveDistance, GAME_MAP_HEIGHT - Game.CAMERA_HEIGHT);
				}
				// The ground y is the lowest point a step can reach.
				playerPositionInMap.y = Math.min(playerPositionInMap.y, CHARACTER_POSITION_Y); 
			}

			// Map offset first, then the player's map point, then the screen position, so all
			// three agree within one step.
			map.changePosition(mapOffset.x, mapOffset.y);
			// The screen y adds GAME_MAP_HEIGHT - (CAMERA_HEIGHT + mapOffset.y), which is zero at
			// the starting offset and grows as the view rises.
			player.jumpPlayerToPoint(playerPositionInMap.x, playerPositionInMap.y);

			// TRANSLATE MAP POSITION TO SCREEN POSITION
			player.setPosition(playerPositionInMap.x + mapOffset.x,playerPositionInMap.y + (GAME_MAP_HEIGHT-(Game.CAMERA_HEIGHT+mapOffset.y)));
			return false;
		}
	}

	/* APPLY A BUTTON */
	public boolean applyAButton(boolean isActive) {
		// Targets are tested with rect(2.0f) rather than the plain rect() used elsewhere; the
		// order is fire, then hydrant, then mushroom, then open ground.
		final Rectangle playerRect = player.rect(2.0f);
		if (isActive) {
			// No peeing while on a ladder; the press is ignored and false is returned.
			if(player.getIsWalkingInLadder()) {
				return false;
			} else {
				// Each pee call drains the target; once hasPower() is false the fire is removed
				// from the map.
				MapEntity pEntity = map.getFireCollision(playerRect);
				if (pEntity instanceof Fire) {
					player.pee(pEntity);
					if (!pEntity.hasPower()) {
						map.removeFire((Fire)pEntity);
					}
					return true;
				} else {
					// Reached only when no fire is in range.
					pEntity = map.getHydrantCollision(playerRect);
					if (pEntity instanceof Hydrant) {
						player.pee(pEntity);
						if (!pEntity.hasPower()) {
							((Hydrant)pEntity).splashWater();
							// When a hydrant is spent it splashes: its rectangle, stretched to
							// splashLength wide, picks up every fire it overlaps.
							float splashLength = ((Hydrant)pEntity).splashLength();
							Rectangle splashRect = pEntity.rect();
							splashRect.setWidth(splashLength);
							// All overlapping fires are removed before the hydrant itself is
							// removed.
							List<Fire> killFires= map.getFireCollisions(splashRect);
							for (int i = 0; i < killFires.size(); i++) {
								map.removeFire(killFires.get(i));
							}
							map.removeHydrant((Hydrant)pEntity);
						}
						return true;
					} else {
						// Mushrooms are checked last among targets and removed once their power is
						// gone.
						pEntity = map.getMushroomCollision(playerRect);
						if (pEntity instanceof Mushroom) {
							player.pee(pEntity);
							if (!pEntity.hasPower()) {
								map.removeMushroom((Mushroom)pEntity);
							}
							return true;
						} else {
							// Every press that is not ignored returns true, including peeing on
							// bare ground.
							player.pee(null); // PEE ON GROUND
							return true;
						}
					}
				}
			}
		} else {
			// Release always stops peeing, even if the press was ignored.
			player.stopPeeing();
			return false;
		}
	}

	/* APPLY B BUTTON */
	public boolean applyBButton(boolean isActive) {
		// The water lookup runs on release too, though only a press uses it.
		final Rectangle playerRect = player.rect();
		// Only a Water entity at the player's rectangle counts as a drink target.
		MapEntity pEntity = map.getWaterCollision(playerRect);
		
		// On a press the player drinks unless on a ladder; a spent water is removed from the map.
		if (isActive) {
			if(player.getIsWalkingInLadder()) {
				return false;
			} else {
				if (pEntity instanceof Water) {
					player.drink(pEntity);
					if (!pEntity.hasPower()) {
						map.removeWater((Water)pEntity);
					}
				} else {
					// Drinking with nothing in reach still calls drink, with null as the target.
					player.drink(null);
				}
				return true;
			}
		} else {
			// Release always stops drinking and returns false.
			player.stopDrinking();
			return false;
		}
	}
	
	//	----------------------------------------------------------
	//	IN GAME TOUCH EVENT EXTENSION
	//	----------------------------------------------------------	
	
	public void onQuitTouchBegan() {
		// Shows the pressed image by moving the region one width right in the atlas.
		mQuitBtnTextureRegion.setTexturePosition(
				mQuitBtnTextureRegion.getTexturePositionX()+mQuitBtnTextureRegion.getWidth(),
				mQuitBtnTextureRegion.getTexturePositionY());
	}

	/**
	 * Moves the region back before leaving, so the shared region shows the normal image again.
	 */
	public void onQuitTouchEnded() {
		mQuitBtnTextureRegion.setTexturePosition(
				mQuitBtnTextureRegion.getTexturePositionX()-mQuitBtnTextureRegion.getWidth(),
				mQuitBtnTextureRegion.getTexturePositionY());
		// The release leaves for the main menu.
		Game.Instance.openMainMenuScene(true);
	}
	
	/**
	 * Same press shift as quit, applied to the retry region.
	 */
	public void onRetryTouchBegan() {
		mRetryBtnTextureRegion.setTexturePosition(
				mRetryBtnTextureRegion.getTexturePositionX()+mRetryBtnTextureRegion.getWidth(),
				mRetryBtnTextureRegion.getTexturePositionY());
	}
	
	/**
	 * Undoes the shift, then opens a fresh game scene.
	 */
	public void onRetryTouchEnded() {
		mRetryBtnTextureRegion.setTexturePosition(
				mRetryBtnTextureRegion.getTexturePositionX()-mRetryBtnTextureRegion.getWidth(),
				mRetryBtnTextureRegion.getTexturePositionY());
		Game.Instance.openGameScene(true);
	}
	
	/**
	 * Press shift for the main-menu button on the lose panel.
	 */
	public void onMainTouchBegan() {
		mMainBtnTextureRegion.setTexturePosition(
				mMainBtnTextureRegion.getTexturePositionX()+mMainBtnTextureRegion.getWidth(),
				mMainBtnTextureRegion.getTexturePositionY());
	}
	
	/**
	 * Undoes the shift, then returns to the main menu.
	 */
	public void onMainTouchEnded() {
		mMainBtnTextureRegion.setTexturePosition(
				mMainBtnTextureRegion.getTexturePositionX()-mMainBtnTextureRegion.getWidth(),
				mMainBtnTextureRegion.getTexturePositionY());
		Game.Instance.openMainMenuScene(true);
	}
	
	/**
	 * Press shift for the proceed button on the win panel.
	 */
	public void onProceedTouchBegan() {
		mProceedBtnTextureRegion.setTexturePosition(
				mProceedBtnTextureRegion.getTexturePositionX()+mProceedBtnTextureRegion.getWidth(),
				mProceedBtnTextureRegion.getTexturePositionY());
	}
	
	/**
	 * Undoes the shift, then calls gameFinish.
	 */
	public void onProceedTouchEnded() {
		mProceedBtnTextureRegion.setTexturePosition(
				mProceedBtnTextureRegion.getTexturePositionX()-mProceedBtnTextureRegion.getWidth(),
				mProceedBtnTextureRegion.getTexturePositionY());
		Game.Instance.gameFinish();
	}
	
	//	----------------------------------------------------------
	//	MISC INGAME EVENT CONTROLLER
	//	----------------------------------------------------------	

	private void _playerJumpDown() {
		// Input stays off until playerDidFinishJump turns it back on.
		_setListenToJoystick(false);
		mFallSound.play();
		// The fall keeps the player's current x and targets the ground y; mapOffset is passed so
		// the fall can be placed on screen.
		player.jumpDownToPoint(new Position(player.getPlayerPositionInMap().x, CHARACTER_POSITION_Y), mapOffset);
	}

	private boolean _failedDetection() {
		// Reports failure only after a checkpoint is reached and the player is out of pee; any
		// other state returns false.
		if (_checkpoint == 0) {
			return false;
		} else {
			if (player.outOfPee()) {
				// First tries the fire alternatives for the current checkpoint; one alternative
				// with at least one real index and all its fires out is a pass.
				int[][] alternatives = fireChecks[_checkpoint - 1];
				boolean win = false;
				boolean every = true;
				for (int i = 0; i < alternatives.length; i++) {
					every = true;
					boolean isUsed = false;
					for (int j = 0; j < alternatives[i].length; j++) {
						// Padding -1 becomes -2 and is skipped; an alternative made only of
						// padding never passes because isUsed stays false.
						int fireIndex = alternatives[i][j] - 1;
						if (fireIndex >= 0) {
							isUsed = true;
							if (map.activeFires[fireIndex]) {
								every = false;
							}
						}
					}
					// For example, at checkpoint 1 the only real alternative is [15], so the check
					// passes once activeFires[14] is false.
					if (every && isUsed) {
						win = true;
						break;
					}
				}
				if (!win) {
					// Otherwise each still-active water gets a chance, using that water's
					// alternatives for the current checkpoint.
					int[][][] waterAlternatives = waterChecks[_checkpoint-1];
					// Only waters still present count; k follows map.activeWaters, and waterChecks
					// has six entries per checkpoint.
					for (int k = 0; k < map.activeWaters.length; k++) {
						if (map.activeWaters[k]) {
							alternatives = waterAlternatives[k];
							for (int i = 0; i < alternatives.length; i++) {
								every = true;
								boolean isUsed = false;
								for (int j = 0; j < alternatives[i].length; j++) {
									// A value of 0 gives -1 here and passes with no fire
									// condition, while padding gives -2 and is ignored.
									int fireIndex = alternatives[i][j] - 1;
									if (fireIndex > 0) {
										isUsed = true;
										if (map.activeFires[fireIndex]) {
											every = false;
										}
									} else if (fireIndex == -1) {
										// An alternative of [0] is met at once, so an active water
										// at that position alone prevents failure.
										isUsed = true;
									}
								}
								if (every && isUsed) {
									win = true;
									break;
								}
							}
						}
						if (win) {
							break;
						}
					}
				}
				// No passing alternative, from fires or from waters, means the game is lost.
				return !win;
			}
		}
		return false;
	}
	
	private void _gameEnd(boolean pWon) {
		// Input is disabled here as well as in _hideJoystick, so no control event reaches the game
		// after it ends.
		_setListenToJoystick(false);
		_hideJoystick();
		if (pWon) {
			// A win runs the end animation; a loss shows the lose panel at once.
			_playFinalAnimation();
		} else {
			_gameOver();
		}
	}
		
	private void _setListenToJoystick(boolean listen) {
		_isListenToJoystick = listen;
	}

	private void _hideJoystick() {
		// Hiding the joystick removes it from view; the listener flag stops its events.
		mDigitalOnScreenControl.setVisible(false);
		_setListenToJoystick(false);
	}
	
	/* FALL FINISHED CALLBACK */
	public void playerDidFinishJump() {
		// Public, and reached when a fall ends; a trap or fire at the landing spot ends the game.
		final Rectangle myRect = player.rect();
		// Traps are checked before fires, and either one ends the game as a loss.
		MapEntity pEntity = map.getTrapCollision(myRect);
		if (pEntity != null) { // HIT A TRAP
			_gameEnd(false);
		} else {
			pEntity = map.getFireCollision(myRect);
			if (pEntity != null) { // HIT A FIRE
				_gameEnd(false);
			} else {
				// HIT CHECKPOINT IF NECESSARY
				int pCheckPoint = map.inCheckPoint(myRect);
				// A landing can also reach a checkpoint, stored the same way as in applyJoystick.
				if (pCheckPoint > 0) {
					_checkpoint = pCheckPoint;
				}
				// Stops the walk animation, then turns input back on.
				player.stopMoving();
				_setListenToJoystick(true);
			}
		}
	}
		
	//	----------------------------------------------------------
	//	GAME OVER PANELS
	//	----------------------------------------------------------	
	
	private void _playFinalAnimation() {
		// HIDE ALL FURTHER EVENT IN BACKGROUND
		player.setVisible(false);
		// The quit button and pee meter are hidden along with the player, then all fires are
		// cleared and the two end entities appear.
		quitButton.setVisible(false);
		peeMeter.setVisible(false);
		// REMOVE ALL FIRES
		map.removeAllFires();
		// SHOW THE TWO END ENTITIES
		map.showSparkyAndPoodle();
		// When the map is not yet at its right limit it scrolls there first; otherwise the hearts
		// start at once.
		if (mapOffset.x > -GAME_MAP_WIDTH + Game.CAMERA_WIDTH) {
			// Remaining scroll to the limit; for example offset -1000 against a limit of -1910
			// gives 910 pixels.
			final float distance = Math.abs(mapOffset.x - (-GAME_MAP_WIDTH + Game.CAMERA_WIDTH));
			// A two-point path from the map's current position to the left by distance minus 4.
			PathModifier.Path path = new PathModifier.Path(2).to(map.getX(), map.getY()).to(map.getX()-distance+4, map.getY());
			// Duration distance/50 gives a speed of 50 pixels per second, so 910 pixels take 18.2
			// seconds.
			SequenceEntityModifier anim = new SequenceEntityModifier(
					new PathModifier(distance/50, path, null, new PathModifier.IPathModifierListener() {
						@Override
						public void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
						@Override
						public void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
						@Override
						public void onPathStarted(PathModifier pModifier, IEntity pEntity) {}
						@Override
						public void onPathFinished(PathModifier pPathModifier, IEntity pEntity) {
							// Hearts start only when the scroll path has finished.
							_animateHearts();
						}
					}));
			// The modifier moves the map entity itself; mapOffset is left unchanged.
			map.registerEntityModifier(anim);
		} else {
			_animateHearts();
		}
	}
	
	private void _animateHearts() {
    	// Capacity 23 equals the number of positions in heartData.
    	final SpriteBatch heartBatch = new SpriteBatch(mHeartTexture, 23);
    	
    	JSONObject json;
    	try {
    	// Each group's hearts share a fade-in delay, so symmetric pairs appear together.
    	json = new JSONObject(heartData);
		JSONArray hearts = json.getJSONArray("hearts");
		for (int i = 0; i < hearts.length(); i++) {
			json = hearts.getJSONObject(i);
			JSONArray positions = json.getJSONArray("positions");
			for (int j = 0; j < positions.length(); j++) {
				JSONObject position = positions.getJSONObject(j);
				// Converts from bottom-up map coordinates: x adds mapOffset.x and y becomes
				// GAME_MAP_HEIGHT - y, both centred on the heart image.
				Sprite heart = new Sprite(position.getInt("x") + mapOffset.x - mHeartTextureRegion.getWidth() * 0.5f, GAME_MAP_HEIGHT - position.getInt("y") - mHeartTextureRegion.getHeight() * 0.5f, mHeartTextureRegion);
				// Starts transparent so the fade-in shows it.
				heart.setAlpha(0);
				// Group i waits 0.285 * (i + 1) seconds: 0.285 s for the first group and 3.705 s
				// for the thirteenth, whose 0.3 s fade ends near 4 s.
				SequenceEntityModifier anim = new SequenceEntityModifier(new DelayModifier(0.3f * (i + 1) - 0.015f * (i + 1)), new FadeInModifier(0.3f, EaseLinear.getInstance()));
				heartBatch.attachChild(heart);
				heart.registerEntityModifier(anim);
			}
		}
		// Hearts are drawn as one batch under the map.
		map.attachChild(heartBatch);
		
		// A 4 second delay on the scene covers the heart animation; when it finishes the win panel
		// appears.
		SequenceEntityModifier anim = new SequenceEntityModifier(new SequenceEntityModifier.ISubSequenceShapeModifierListener() {
			@Override
			public void onSubSequenceFinished(IModifier<IEntity> pModifier, IEntity pEntity, int pSubSequenceIndex) {
					_showCongratulationMessage();
			}
			@Override
			public void onSubSequenceStarted(IModifier<IEntity> pModifier, IEntity pEntity, int pSubSequenceIndex) {}
		},
		new DelayModifier(4));
		registerEntityModifier(anim);
    	} catch (JSONException e) {
			// A parse error only prints the trace, so no hearts or panel appear.
			e.printStackTrace();
		}
		
	}
	
	private void _gameOver() {
		// A full-screen tint above everything else with z 1001, then the message box at 1002 and
		// text at 1003.
		Sprite tintSprite = new Sprite(0, 0, mTintTextureRegion);
		// Stretched 480x320 from the origin like the background.
		tintSprite.setScale(480, 320);		
		tintSprite.setScaleCenter(0, 0);
		tintSprite.setZIndex(1001);
		attachChild(tintSprite);
		
		// The box is centred on (240, 160).
		Sprite msgSprite = new Sprite(240f-mMsgBoxTextureRegion.getWidth()*0.5f, 160f-mMsgBoxTextureRegion.getHeight()*0.5f, mMsgBoxTextureRegion);
		msgSprite.setZIndex(1002);
		attachChild(msgSprite);

		// The lose text is centred 20 pixels above the box centre.
		Sprite msgTxtSprite = new Sprite(240f-mLoseMsgTextureRegion.getWidth()*0.5f, 160f-mLoseMsgTextureRegion.getHeight()*0.5f-20, mLoseMsgTextureRegion);
		msgTxtSprite.setZIndex(1003);
		attachChild(msgTxtSprite);
		
		// Retry sits left of centre, its right edge 10 pixels left of x 240, half its height below
		// y 160.
		Sprite retryButton = new Sprite(240f-mRetryBtnTextureRegion.getWidth()-10, 
				mRetryBtnTextureRegion.getHeight()*0.5f+160f, 
				mRetryBtnTextureRegion)
		{
			private boolean _isActive = false;
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY ) {
				if (pSceneTouchEvent.isActionDown() && !_isActive) {
					_isActive = true;
					onRetryTouchBegan();
				}
				if (pSceneTouchEvent.isActionUp() && _isActive) {
					_isActive = false;
					onRetryTouchEnded();
				}
				return true;
		    }
		};
		retryButton.setZIndex(1003);
		attachChild(retryButton);
		
		// The main button sits right of centre, starting half its own width minus 10 pixels past x
		// 240.
		Sprite mainButton = new Sprite(240f+mMainBtnTextureRegion.getWidth()*0.5f-10, 
				mMainBtnTextureRegion.getHeight()*0.5f+160f, 
				mMainBtnTextureRegion)
		{
			private boolean _isActive = false;
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY ) {
				if (pSceneTouchEvent.isActionDown() && !_isActive) {
					_isActive = true;
					onMainTouchBegan();
				}
				if (pSceneTouchEvent.isActionUp() && _isActive) {
					_isActive = false;
					onMainTouchEnded();
				}
				return true;
		    }
		};
		mainButton.setZIndex(999);
		attachChild(mainButton);
		
		// Both panel buttons are registered for touch; quit stays registered but is not hidden on
		// this path.
		registerTouchArea(retryButton);
		registerTouchArea(mainButton);
	}
	
	private void _showCongratulationMessage() {
		// Same tint, box and layering as the lose panel, with the win text instead.
		Sprite tintSprite = new Sprite(0, 0, mTintTextureRegion);
		tintSprite.setScale(480, 320);		
		tintSprite.setScaleCenter(0, 0);
		tintSprite.setZIndex(1001);
		attachChild(tintSprite);
		
		Sprite msgSprite = new Sprite(240f-mMsgBoxTextureRegion.getWidth()*0.5f, 160f-mMsgBoxTextureRegion.getHeight()*0.5f, mMsgBoxTextureRegion);
		msgSprite.setZIndex(1002);
		attachChild(msgSprite);

		// The win text is centred 20 pixels above the box centre.
		Sprite msgTxtSprite = new Sprite(240f-mWinMsgTextureRegion.getWidth()*0.5f, 160f-mWinMsgTextureRegion.getHeight()*0.5f-20, mWinMsgTextureRegion);
		msgTxtSprite.setZIndex(1003);
		attachChild(msgTxtSprite);
		
		// The proceed button is centred horizontally, 7 pixels lower than the lose panel's
		// buttons.
		Sprite proceedButton = new Sprite(240f-mProceedBtnTextureRegion.getWidth()*0.5f, 
				mProceedBtnTextureRegion.getHeight()*0.5f+160f + 7, 
				mProceedBtnTextureRegion)
		{
			private boolean _isActive = false;
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY ) {
				if (pSceneTouchEvent.isActionDown() && !_isActive) {
					_isActive = true;
					onProceedTouchBegan();
				}
				if (pSceneTouchEvent.isActionUp() && _isActive) {
					_isActive = false;
					onProceedTouchEnded();
				}
				return true;
		    }
		};
		proceedButton.setZIndex(1003);
		attachChild(proceedButton);
		
		// Only the proceed button is registered here; quit was hidden by _playFinalAnimation.
		registerTouchArea(proceedButton);
	}
}
