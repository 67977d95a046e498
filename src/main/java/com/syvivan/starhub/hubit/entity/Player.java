/*
 * Drives the player character: it loads the character sheets into one texture atlas, shows either
 * a single static Sprite or one AnimatedSprite, and switches between standing, climbing, walking,
 * peeing, drinking and jumping. The static Sprite draws through _spriteTexture, a region window
 * that changeDirection, drink and jumpDownToPoint move onto different frames of the atlas. Walking
 * and peeing replace the AnimatedSprite, and retired ones are queued and detached on the update
 * thread. The _is* flags stop each action from restarting on every call, and each stop method goes
 * back to the static frame through changeDirection. Pee and drink move _peePower within 0 to 1 and
 * pass it to an attached PeeMeter. The map position used for collision rectangles is kept apart
 * from the entity's screen position.
 */
package com.syvivan.starhub.hubit.entity;

import com.syvivan.starhub.hubit.Game;
import com.syvivan.starhub.hubit.scene.GameScene;
import com.syvivan.starhub.hubit.structure.Position;
import com.syvivan.starhub.hubit.structure.Size;
import com.syvivan.starhub.hubit.util.CharacterDirection;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

public class Player extends Entity {
	private BitmapTextureAtlas _texture;
	private TiledTextureRegion _characterClimbDirections;
	private TiledTextureRegion _characterWalkDirections;
	private TiledTextureRegion _characterDrinkDirections;
	private TiledTextureRegion _characterWalkLeft;
	private TiledTextureRegion _characterWalkRight;
	private TiledTextureRegion _characterPeeLeft;
	private TiledTextureRegion _characterPeeRight;
	private TextureRegion _characterJump;
	private TextureRegion _spriteTexture;
	private Size _size;
	private float _movementRange;
	private float _peePower;
	private PeeMeter _peeMeter;
	
	private CharacterDirection _direction;
	private boolean _isMoving, _isDrinking, _isPeeing, _isPeeingOnMushroom, _isMovingInLadder;
	
	private Position _positionInMap;
	private GameScene _scene;
	private Engine _engine;
	
	private Position _position;
	private List<IEntity> _unusedChild;
	private Sprite _sprite;
	private AnimatedSprite _animatedSprite;
	
	public Player(float pX, float pY, CharacterDirection direction, float pMovementRange, float pPeePower, GameScene scene, Engine baseEngine) {
		super(pX, pY);
		_movementRange = pMovementRange;
		_peePower = pPeePower;
		_peeMeter = null;
		
		_isMoving = false;
		_isDrinking = false;
		_isPeeing = false;
		_isPeeingOnMushroom = false;
		_positionInMap = new Position(pX, pY);
		_scene = scene;
		_engine = baseEngine;
		
		// Must run before the next step, which reads the walk sheet's height.
		onLoadResources();
		
		// Screen y is flipped from map y and lifted by half the two-row walk sheet, which is one
		// tile. For example, with a map height of 480, pY of 100 and a sheet 80 high, y = 480 -
		// 100 - 40 = 340.
		_position = new Position(pX, GameScene.GAME_MAP_HEIGHT - pY - (int) (_characterWalkDirections.getHeight() * 0.5f));
		this.setPosition(_position.x, _position.y);
		
		_unusedChild = new ArrayList<IEntity>();
		
		_sprite = null;
		_animatedSprite = null;
	}
	
	public void onLoadResources()
	{
		// All eight images share this 512x256 atlas at fixed pixel offsets, so the offsets must
		// not overlap. The trailing pair in each tiled call is columns, then rows.
		_texture = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_characterClimbDirections = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(_texture, Game.Instance, "gfx/character_climb.png", 67, 0, 2, 1);
		_characterWalkDirections = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(_texture, Game.Instance, "gfx/character_direction.png", 0, 0, 1, 2);
		_characterDrinkDirections = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(_texture, Game.Instance, "gfx/character_drink.png", 0, 84, 1, 2);
		_characterWalkLeft = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(_texture, Game.Instance, "gfx/character_walk_left.png", 75, 72, 4, 1);
		_characterWalkRight = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(_texture, Game.Instance, "gfx/character_walk_right.png", 75, 124, 4, 1);
		_characterPeeLeft = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(_texture, Game.Instance, "gfx/character_pee_left.png", 0, 165, 4, 1);
		_characterPeeRight = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(_texture, Game.Instance, "gfx/character_pee_right.png", 0, 206, 4, 1);
		_characterJump = BitmapTextureAtlasTextureRegionFactory.createFromAsset(_texture, Game.Instance, "gfx/character_jump.png", 305, 195);
		// clearTexture unloads this same atlas.
		_engine.getTextureManager().loadTexture(_texture);
	}
	
	public void render()
	{
		// This must be called before changeDirection(), move(), pee(), drink() or
		// jumpDownToPoint(), since they all use _spriteTexture and _sprite, which stay null until
		// now. _spriteTexture is a mutable window onto the atlas: moving or resizing it changes
		// what _sprite draws.
		_spriteTexture = TextureRegionFactory.extractFromTexture(_texture, 0, 0, _characterWalkDirections.getWidth(), _characterWalkDirections.getHeight(), true);
		this.changeDirection(CharacterDirection.kCharacterDirectionRight);
	}
	
	public void attachPeeMeter(PeeMeter pPeeMeter)
	{
		_peeMeter = pPeeMeter;
	}
	
	public void movePlayerToDirection(CharacterDirection pDirection)
	{
		// A first call starts walking in the current direction. When the direction differs, the
		// walk is stopped and restarted so the animation matches the new direction.
		if (!_isMoving)
			this.move();
		if (_direction != pDirection) {
			this.stopMoving();
			this.changeDirection(pDirection);
			this.move();
		}
	}
	
	public boolean outOfPee()
	{
		// An exact comparison works because pee clamps the power to 0 with Math.max.
		return (_peePower == 0f);
	}
	
	public void jumpPlayerToPoint(float pX, float pY)
	{
		// Only the map coordinates change. The entity is not moved on screen.
		_positionInMap.x = pX;
		_positionInMap.y = pY;
	}
	
	public void jumpDownToPoint(Position pos, Position mapOffset)
	{
		// Animated sprite will gone when jump!!!!!!!
		if (_animatedSprite != null)
			_animatedSprite.setVisible(false);
		
		// Change player display to jump display
		_spriteTexture.setTexturePosition(_characterJump.getTexturePositionX(), _characterJump.getTexturePositionY() + 1);
		_spriteTexture.setWidth(_characterJump.getWidth());
		_spriteTexture.setHeight(_characterJump.getHeight());
		
		_sprite.setWidth(_spriteTexture.getWidth());
		_sprite.setHeight(_spriteTexture.getHeight());
		_sprite.setPosition(0 - _spriteTexture.getWidth() * 0.5f, 0 - _spriteTexture.getHeight() * 0.5f);
		_sprite.setVisible(true);
		
		// Jump to direction
		PathModifier.Path path = new PathModifier.Path(2)
			.to(pos.x + mapOffset.x, _positionInMap.y)
			.to(pos.x + mapOffset.x, pos.y);
		this.registerEntityModifier(new PathModifier(0.6f, path, null, new PathModifier.IPathModifierListener() {
			@Override
			public void onPathStarted(PathModifier pPathModifier, IEntity pEntity) {
				return;
			}
			@Override
			public void onPathWaypointStarted(PathModifier pPathModifier,
					IEntity pEntity, int pWaypointIndex) {
				return;
			}
			@Override
			public void onPathWaypointFinished(PathModifier pPathModifier,
					IEntity pEntity, int pWaypointIndex) {
				return;
			}
			@Override
			public void onPathFinished(PathModifier pPathModifier,
					IEntity pEntity) {
				// Puts back the standing frame for the current direction before the scene is told
				// that the jump is done.
				Player.this.changeDirection(_direction);
				_scene.playerDidFinishJump();
			}
		}, EaseLinear.getInstance()));
	}
	
	public CharacterDirection getDirection()
	{
		return _direction;
	}
	
	public boolean getIsWalkingInLadder()
	{
		return _isMovingInLadder;
	}
	
	public void setIsWalkingInLadder(boolean pValue)
	{
		_isMovingInLadder = pValue;
	}
	
	public void changeDirection(CharacterDirection pDirection)
	{
		_direction = pDirection;
		
		// To have correct height between difference display
		if (_animatedSprite != null)
			_animatedSprite.setVisible(false);

		
		// Display for change direction
		switch (_direction) {
			case kCharacterDirectionUp: {
					// The climb sheet is two columns by one row. Up takes tile 0 and down takes
					// tile 1, so the window is half the sheet's width.
					_characterClimbDirections.setCurrentTileIndex(0, 0);
					_spriteTexture.setTexturePosition(_characterClimbDirections.getTexturePositionOfCurrentTileX(),
							_characterClimbDirections.getTexturePositionOfCurrentTileY());
					_spriteTexture.setWidth((int) (_characterClimbDirections.getWidth() * 0.5f));
					_spriteTexture.setHeight(_characterClimbDirections.getHeight());
				}
				break;
				
			case kCharacterDirectionDown: {
					_characterClimbDirections.setCurrentTileIndex(1, 0);
					_spriteTexture.setTexturePosition(_characterClimbDirections.getTexturePositionOfCurrentTileX(),
							_characterClimbDirections.getTexturePositionOfCurrentTileY());
					_spriteTexture.setWidth((int) (_characterClimbDirections.getWidth() * 0.5f));
					_spriteTexture.setHeight(_characterClimbDirections.getHeight());
				}
				break;
				
			case kCharacterDirectionLeft: {
					// The walk sheet is one column by two rows. Left is row 0 and right is row 1,
					// so the window is half the sheet's height.
					_characterWalkDirections.setCurrentTileIndex(0, 0);
					_spriteTexture.setTexturePosition(_characterWalkDirections.getTexturePositionOfCurrentTileX(),
							_characterWalkDirections.getTexturePositionOfCurrentTileY());
					_spriteTexture.setWidth(_characterWalkDirections.getWidth());
					_spriteTexture.setHeight((int) (_characterWalkDirections.getHeight() * 0.5f));
				}
				break;
				
			case kCharacterDirectionRight: {
					_characterWalkDirections.setCurrentTileIndex(0, 1);
					_spriteTexture.setTexturePosition(_characterWalkDirections.getTexturePositionOfCurrentTileX(),
							_characterWalkDirections.getTexturePositionOfCurrentTileY() + 1);
					_spriteTexture.setWidth(_characterWalkDirections.getWidth());
					_spriteTexture.setHeight((int) (_characterWalkDirections.getHeight() * 0.5f));
				}
				break;

			// Other directions keep the current texture window, and _sprite is still shown.
			default:
				break;
		}
		// _sprite is created once and centred on the entity origin. A 40x60 frame sits at (-20, -30).
		// Later calls resize and re-centre the same sprite.
		if (_sprite == null) {
			_sprite = new Sprite(0 - _spriteTexture.getWidth() * 0.5f, 0 - _spriteTexture.getHeight() * 0.5f, _spriteTexture);
			this.attachChild(_sprite);
		} else {
			_sprite.setWidth(_spriteTexture.getWidth());
			_sprite.setHeight(_spriteTexture.getHeight());
			_sprite.setPosition(0 - _spriteTexture.getWidth() * 0.5f, 0 - _spriteTexture.getHeight() * 0.5f);
			_sprite.setVisible(true);
		}
	}

	public void move()
	{
		// Does nothing while already moving, so callers may call it every frame.
		if (!_isMoving) {
			if (_animatedSprite != null) {
				// The old animation is queued and detached later on the update thread, so the
				// field can be reused at once.
				_unusedChild.add(_animatedSprite);
				this.cleanUp();
				_animatedSprite = null;
			}
			_sprite.setVisible(false);
			switch (_direction) {
				case kCharacterDirectionLeft: {
						_animatedSprite = new AnimatedSprite(0 - _characterWalkLeft.getTileWidth() * 0.5f, 0 - _characterWalkLeft.getTileHeight() * 0.5f, _characterWalkLeft);
						// Each of the four walk frames lasts 400 ms and loops until stopMoving.
						_animatedSprite.animate(400, true);
						this.attachChild(_animatedSprite);
					}
					break;
					
				case kCharacterDirectionRight: {
						_animatedSprite = new AnimatedSprite(0 - _characterWalkRight.getTileWidth() * 0.5f, 0 - _characterWalkRight.getTileHeight() * 0.5f, _characterWalkRight);
						_animatedSprite.animate(400, true);
						this.attachChild(_animatedSprite);
					}
					break;
					
				// Up and down have none, so the static frame stays shown.
				default:
					_sprite.setVisible(true);
					break;
			}
			_isMoving = true;
		}
	}
	
	public void stopMoving()
	{
		if (_isMoving) {
			// changeDirection hides the walk animation and shows the static frame again.
			changeDirection(_direction);
			_isMoving = false;
		}
	}
	
	public void stopPeeing()
	{
		if (_isPeeing) {
			// Both sounds are stopped, because peeing may have started the grow loop as well.
			GameScene.mPeeSound.stop();
			GameScene.mGrowSound.stop();
			changeDirection(_direction);
			_isPeeing = false;
			_isPeeingOnMushroom = false;
		}
	}
	
	public void stopDrinking()
	{
		if (_isDrinking) {
			GameScene.mDrinkSound.stop();
			this.changeDirection(_direction);
			_isDrinking = false;
		}
	}
	
	public void pee(MapEntity obj)
	{
		// With no power left, the call only ends any pee in progress.
		if (_peePower == 0f) {
			this.stopPeeing();
		} else {
			// The animation is started only once per pee. It plays each frame for 200 ms, does not
			// loop, and stays on its last frame.
			if (!_isPeeing) {
				if (_animatedSprite != null) {
					_unusedChild.add(_animatedSprite);
					this.cleanUp();
					_animatedSprite = null;
				}
				
				_sprite.setVisible(false);
				
				if (_direction == CharacterDirection.kCharacterDirectionRight) {
					_animatedSprite = new AnimatedSprite(0 - _characterPeeRight.getTileWidth() * 0.5f, 0 - _characterPeeRight.getTileHeight() * 0.5f, _characterPeeRight);
				} else {
					_animatedSprite = new AnimatedSprite(0 - _characterPeeRight.getTileWidth() * 0.5f, 0 - _characterPeeRight.getTileHeight() * 0.5f, _characterPeeLeft);
				}
				_animatedSprite.animate(200, false);
				this.attachChild(_animatedSprite);
				
				_isPeeing = true;
			}
			
			// Fire, hydrant and mushroom targets each lose 0.005 per call. Other targets lose
			// nothing, but the player's power still drains.
			if (obj instanceof Fire)
				obj.reducePower(0.005f);
			else if (obj instanceof Hydrant)
				obj.reducePower(0.005f);
			else if (obj instanceof Mushroom) {
				obj.reducePower(0.005f);
				// The grow sound is started once when the pee first lands on a mushroom, and it
				// loops until peeing stops or the target changes.
				if (!_isPeeingOnMushroom) {
					_isPeeingOnMushroom = true;
					GameScene.mGrowSound.setLooping(true);
					GameScene.mGrowSound.play();
				}
			}
			// Turning from a mushroom to any other target stops the grow loop.
			if (!(obj instanceof Mushroom) && _isPeeingOnMushroom) {
				GameScene.mGrowSound.stop();
				_isPeeingOnMushroom = false;
			}
			
			// The value is clamped at 0, so outOfPee can test for equality. For example, with an
			// accel of 0.02, a power of 0.03 becomes 0.01 and then 0.
			_peePower = Math.max(0, _peePower - GameScene.CHARACTER_POWER_ACCEL);
			if (_peeMeter != null)
				_peeMeter.setPercentage(_peePower);
		}
	}
	
	public void drink(MapEntity obj)
	{
		// A full tank of 1 or more ends any drink in progress.
		if (_peePower >= 1f) {
			this.stopDrinking();
		} else {
			// A target that is not water silences the drink loop. The drink pose is still held,
			// but nothing is refilled.
			if (!(obj instanceof Water))
				GameScene.mDrinkSound.stop();
			if (!_isDrinking) {
				if (obj instanceof Water) {
					GameScene.mDrinkSound.setLooping(true);
					GameScene.mDrinkSound.play();
				}
					
				if (_animatedSprite != null)
					_animatedSprite.setVisible(false);
				// Row 1 of the drink sheet faces right and row 0 faces any other way.
				_characterDrinkDirections.setCurrentTileIndex(0, (_direction == CharacterDirection.kCharacterDirectionRight ? 1 : 0));
				_spriteTexture.setTexturePosition(_characterDrinkDirections.getTexturePositionOfCurrentTileX(),
													_characterDrinkDirections.getCurrentTileRow() == 1 ? _characterDrinkDirections.getTexturePositionOfCurrentTileY() + 1 : _characterDrinkDirections.getTexturePositionOfCurrentTileY());
				_spriteTexture.setWidth(_characterDrinkDirections.getTileWidth());
				// The window is one pixel taller than the rounded-up tile, which matches the
				// one-pixel offset for row 1 above.
				_spriteTexture.setHeight((int) Math.ceil(_characterDrinkDirections.getTileHeight()) + 1);
				
				_sprite.setWidth(_spriteTexture.getWidth());
				_sprite.setHeight(_spriteTexture.getHeight());
				// The sprite is centred on the tile and shifted down by one pixel to line up with
				// the other frames.
				_sprite.setPosition(0 - _characterDrinkDirections.getTileWidth() * 0.5f, 0 - (int) Math.floor((_characterDrinkDirections.getTileHeight() * 0.5f)) + 1);
				
				_isDrinking = true;
			}
			
			if (obj instanceof Water) {
				obj.reducePower(0.005f);
				// Only water refills the tank, clamped at 1. For example, 0.99 plus an accel of
				// 0.02 gives 1.
				_peePower = Math.min(1f, _peePower + GameScene.CHARACTER_POWER_ACCEL);
			}
			// The meter is refreshed on every drink call, even when nothing was refilled.
			if (_peeMeter != null)
				_peeMeter.setPercentage(_peePower);
		}
	}
	
	public Position getPlayerPositionInMap()
	{
		// Returns a new Position built from the map position, not the field itself.
		return new Position(_positionInMap);
	}
	
	public float getWidth()
	{
		// Measures whichever child was attached last, not necessarily the one that is visible.
		Shape shape = ((Shape) this.getLastChild());

		return shape.getWidth();
	}
	
	public float getHeight()
	{
		Shape shape = ((Shape) this.getLastChild());

		return shape.getHeight();
	}

	public void cleanUp()
	{
		// Detaching runs on the engine's update thread so that it does not collide with the
		// engine's own pass over the children.
		Game.Instance.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				for (int i = 0; i < _unusedChild.size(); i++) {
					Player.this.detachChild(_unusedChild.get(i));
					_unusedChild.remove(i);
				}
			}
		});
	}
	
	public Rectangle rect()
	{
		return this.rect(0);
	}
	
	/**
	 * The box is in map coordinates, centred on _positionInMap and sized from whichever sprite is
	 * visible, grown by padding on every side. For example, a 40x60 sprite at (100, 200) with a
	 * padding of 5 gives (75, 165, 50, 70).
	 */
	public Rectangle rect(float padding)
	{
		Shape shape;
		if (_sprite.isVisible())
			shape = _sprite;
		else
			shape = _animatedSprite;
		
		return new Rectangle(_positionInMap.x - shape.getWidth() * 0.5f - padding, _positionInMap.y - shape.getHeight() * 0.5f - padding, shape.getWidth() + padding * 2, shape.getHeight() + padding * 2);
	}
	
	public Rectangle rectWithCoordinate(Position pos)
	{
		Shape shape;
		if (_sprite.isVisible())
			shape = _sprite;
		else
			shape = _animatedSprite;
		// The box is centred on the given point and is one pixel smaller in each dimension. For
		// example, a 40x60 sprite at (100, 200) gives (80, 170, 39, 59).
		return new Rectangle(pos.x - shape.getWidth() * 0.5f, pos.y - shape.getHeight() * 0.5f, shape.getWidth() - 1, shape.getHeight() - 1);
	}
	
	public void clearTexture()
	{
		// Pairs with the loadTexture call in onLoadResources.
		_engine.getTextureManager().unloadTexture(_texture);
	}
}
