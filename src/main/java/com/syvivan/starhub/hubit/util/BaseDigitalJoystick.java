/*
 * Builds an on-screen HUD control with a four-way direction pad and two touch buttons, and reports
 * their state to listeners at a fixed rate. Touches on the base sprite are clamped to its bounds
 * and turned into an offset of -0.5 to 0.5 per axis. onUpdateControlKnob uses that offset to show
 * at most one direction sprite and stores it doubled, as values from -1 to 1. The pad and each
 * button track their own pointer ID, so different fingers can hold all three at once. Pressing a
 * button shifts its texture region right by its own width to show a pressed frame, and releasing
 * shifts it back. A repeating timer sends the stored pad values and both button flags to the three
 * listeners every interval, whether or not they changed.
 */
package com.syvivan.starhub.hubit.util;

import android.view.MotionEvent;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;

public class BaseDigitalJoystick extends HUD implements Scene.IOnSceneTouchListener {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final int INVALID_POINTER_ID = -1;

    // ===========================================================
    // Fields
    // ===========================================================

    private int mActivePointerID = BaseDigitalJoystick.INVALID_POINTER_ID;
    /**
     * Pointer currently holding the A button, or INVALID_POINTER_ID when it is up; it is kept
     * apart from the pad's pointer so both can be held at once.
     */
    private int mAActivePointerID = BaseDigitalJoystick.INVALID_POINTER_ID;
    /**
     * Same as the A pointer ID, but for the B button.
     */
    private int mBActivePointerID = BaseDigitalJoystick.INVALID_POINTER_ID;

    /**
     * The timer calls this listener and both button listeners with no null check, so all three
     * must be non-null.
     */
    private final IOnScreenControlListener mOnScreenControlListener;
    private IOnScreenButtonListener mOnScreenButtonAListener;
    private IOnScreenButtonListener mOnScreenButtonBListener;

    private final Sprite mControlBase;
    private final Sprite mControlTop;
    private final Sprite mControlRight;
    private final Sprite mControlBottom;
    private final Sprite mControlLeft;
    private Sprite mControlA;
    private Sprite mControlB;

    /**
     * Pad values from -1 to 1, twice the relative offset passed to onUpdateControlKnob; these are
     * what the timer reports.
     */
    private float mControlValueX;
    private float mControlValueY;
    /**
     * Button flags, true from an accepted ACTION_DOWN until the matching release.
     */
    private boolean mControlValueA;
    private boolean mControlValueB;

    /**
     * Kept so the press and release handlers can move the region's texture position to swap
     * between the normal and pressed frames.
     */
    private TextureRegion aTextureRegion;
    private TextureRegion bTextureRegion;

    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * @param pX the X coordinate of the joystick on the {@link HUD}.
     * @param pY the Y coordinate of the joystick on the {@link HUD}.
     * @param pCamera the {@link Camera} used to display the {@link HUD}.
     * @param pControlBaseTextureRegion the {@link TextureRegion} for the base of the on-screen joystick.
     * @param pControlTopTextureRegion the {@link TextureRegion} shown while the joystick points up.
     * @param pControlRightTextureRegion the {@link TextureRegion} shown while the joystick points right.
     * @param pControlBottomTextureRegion the {@link TextureRegion} shown while the joystick points down.
     * @param pControlLeftTextureRegion the {@link TextureRegion} shown while the joystick points left.
     * @param pATextureregion the {@link TextureRegion} for the A button; shifted by its width while pressed.
     * @param pBTextureRegion the {@link TextureRegion} for the B button; shifted by its width while pressed.
     * @param pTimeBetweenUpdates the interval of the calls to the listeners.
     * @param pOnScreenControlListener the {@link IOnScreenControlListener} which will be called with updates of the {@link BaseDigitalJoystick}'s values.
     * @param pOnScreenButtonAListener the {@link IOnScreenButtonListener} which will be called with the state of the A button.
     * @param pOnScreenButtonBListener the {@link IOnScreenButtonListener} which will be called with the state of the B button.
     */
    public BaseDigitalJoystick(final float pX, final float pY, final Camera pCamera, final TextureRegion pControlBaseTextureRegion, final TextureRegion pControlTopTextureRegion, final TextureRegion pControlRightTextureRegion, final TextureRegion pControlBottomTextureRegion, final TextureRegion pControlLeftTextureRegion, final TextureRegion pATextureregion, final TextureRegion pBTextureRegion, final float pTimeBetweenUpdates, final IOnScreenControlListener pOnScreenControlListener, final IOnScreenButtonListener pOnScreenButtonAListener, final IOnScreenButtonListener pOnScreenButtonBListener) {
        this.setCamera(pCamera);

        this.mOnScreenControlListener = pOnScreenControlListener;
        this.mOnScreenButtonAListener = pOnScreenButtonAListener;
        this.mOnScreenButtonBListener = pOnScreenButtonBListener;
        this.aTextureRegion = pATextureregion;
        this.bTextureRegion = pBTextureRegion;

        this.mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                return BaseDigitalJoystick.this.onHandleControlBaseTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        // Centre of the base. For example, pX 10 with a base width of 128 gives baseX 74, so a top
        // sprite 32 wide is placed at x 58.
        float baseX = pX + (pControlBaseTextureRegion.getWidth() * 0.5f);
        float baseY = pY + (pControlBaseTextureRegion.getHeight() * 0.5f);
        // Each direction sprite sits inside the base on its own edge: top and bottom are centred
        // horizontally, and left and right are centred vertically.
        this.mControlTop = new Sprite(baseX - (pControlTopTextureRegion.getWidth() * 0.5f), pY, pControlTopTextureRegion);


        this.mControlRight = new Sprite(pX + pControlBaseTextureRegion.getWidth() - pControlRightTextureRegion.getWidth(), baseY - (pControlRightTextureRegion.getHeight() * 0.5f), pControlRightTextureRegion);


        this.mControlBottom = new Sprite(baseX - (pControlBottomTextureRegion.getWidth() * 0.5f), pY + pControlBaseTextureRegion.getHeight() - pControlBottomTextureRegion.getHeight(), pControlBottomTextureRegion);


        this.mControlLeft = new Sprite(pX, baseY - (pControlLeftTextureRegion.getHeight() * 0.5f), pControlLeftTextureRegion);

        // Hides all direction sprites and zeroes the pad values before the timer starts. This runs
        // inside the constructor, so a subclass override of onUpdateControlKnob runs before that
        // subclass's own instance fields are set and must not rely on them.
        this.onHandleControlKnobReleased();

        // The A and B buttons sit at fixed HUD coordinates that do not depend on pX and pY.
        this.mControlA = new Sprite(427f ,233f , aTextureRegion) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                return BaseDigitalJoystick.this.onHandleAButtonTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        this.mControlB = new Sprite(388,268 , bTextureRegion) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                return BaseDigitalJoystick.this.onHandleBButtonTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        // The scene listener is what recentres the pad when the active pointer's events reach the
        // scene instead of the base.
        this.setOnSceneTouchListener(this);
        this.registerTouchArea(this.mControlBase);
        this.registerTouchArea(this.mControlA);
        this.registerTouchArea(this.mControlB);
        // Repeating timer. It polls the current state each interval instead of firing on each
        // touch, so listeners see a held direction or button on every tick.
        this.registerUpdateHandler(new TimerHandler(pTimeBetweenUpdates, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                BaseDigitalJoystick.this.mOnScreenControlListener.onControlChange(BaseDigitalJoystick.this, BaseDigitalJoystick.this.mControlValueX, BaseDigitalJoystick.this.mControlValueY);
                BaseDigitalJoystick.this.mOnScreenButtonAListener.onControlChange(BaseDigitalJoystick.this, BaseDigitalJoystick.this.mControlValueA);
                BaseDigitalJoystick.this.mOnScreenButtonBListener.onControlChange(BaseDigitalJoystick.this, BaseDigitalJoystick.this.mControlValueB);
            }
        }));

        // Attach order sets draw order: the direction sprites draw over the base, and the buttons
        // draw last.
        this.attachChild(this.mControlBase);
        this.attachChild(this.mControlTop);
        this.attachChild(this.mControlRight);
        this.attachChild(this.mControlBottom);
        this.attachChild(this.mControlLeft);
        this.attachChild(this.mControlA);
        this.attachChild(this.mControlB);

        // With binding on, move and up events keep going to the area that got the ACTION_DOWN. A
        // finger dragged off the base therefore still updates the pad, clamped to the edge, and a
        // button still gets its release.
        this.setTouchAreaBindingEnabled(true); 
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public Sprite getControlBase() {
        return this.mControlBase;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        // Any event from the pad's active pointer that reaches this listener resets the pad to
        // centre. Only UP or CANCEL also frees the pointer, so a later move on the base by that
        // pointer still updates the pad.
        final int pointerID = pSceneTouchEvent.getPointerID();
        if(pointerID == this.mActivePointerID) {
            this.onHandleControlBaseLeft();
            switch(pSceneTouchEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                case TouchEvent.ACTION_CANCEL:
                    this.mActivePointerID = BaseDigitalJoystick.INVALID_POINTER_ID;
                    break;
            }
        }

        // Returning false leaves the event unconsumed.
        return false;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public void refreshControlKnobPosition() {
        // Halving turns the stored -1 to 1 values back into the -0.5 to 0.5 offsets that
        // onUpdateControlKnob expects. For example, a stored X of 1 becomes 0.5, which shows the
        // right sprite again and stores 1 again.
        this.onUpdateControlKnob(this.mControlValueX * 0.5f, this.mControlValueY * 0.5f);
    }

    /**
     * Both this hook and the release hook recentre the pad; they are separate so a subclass can
     * treat leaving the scene and lifting the finger differently.
     */
    protected void onHandleControlBaseLeft() {
        this.onUpdateControlKnob(0, 0);
    }

    protected void onHandleControlKnobReleased() {
        this.onUpdateControlKnob(0, 0);
    }

    /**
     * Clears only the flag; the texture shift back is done by the touch handler before calling
     * this.
     */
    protected void onHandleAButtonReleased() {
        this.onUpdateAButton(false);
    }

    protected void onHandleBButtonReleased() {
        this.onUpdateBButton(false);
    }

    /**
     * The first pointer to go down claims the pad. Later pointers are ignored until the owner
     * lifts or cancels, and only the owner's moves update the pad. It always returns true,
     * consuming every event on the base.
     */
    protected boolean onHandleControlBaseTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        final int pointerID = pSceneTouchEvent.getPointerID();
        switch(pSceneTouchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(this.mActivePointerID == BaseDigitalJoystick.INVALID_POINTER_ID) {
                    this.mActivePointerID = pointerID;
                    this.updateControlKnob(pTouchAreaLocalX, pTouchAreaLocalY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case TouchEvent.ACTION_CANCEL:
                if(this.mActivePointerID == pointerID) {
                    this.mActivePointerID = BaseDigitalJoystick.INVALID_POINTER_ID;
                    this.onHandleControlKnobReleased();
                }
                break;
            default:
                if(this.mActivePointerID == pointerID) {
                    this.updateControlKnob(pTouchAreaLocalX, pTouchAreaLocalY);
                }
                break;
        }
        return true;

    }

    /**
     * The pressed frame is expected immediately to the right of the normal frame in the texture.
     * The pointer-ID check makes each accepted down shift the region once and only the matching
     * release shift it back, so the region returns to its start. The two buttons handle
     * ACTION_OUTSIDE as a release; the pad does not.
     */
    protected boolean onHandleAButtonTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        final int pointerID = pSceneTouchEvent.getPointerID();
        switch(pSceneTouchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(this.mAActivePointerID == BaseDigitalJoystick.INVALID_POINTER_ID) {
                    this.mAActivePointerID = pointerID;
                    float newX = this.aTextureRegion.getTexturePositionX() + this.aTextureRegion.getWidth();
                    float newY = this.aTextureRegion.getTexturePositionY();
                    this.aTextureRegion.setTexturePosition(newX, newY);
                    this.updateAButton(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:        
                if(this.mAActivePointerID == pointerID) {
                    this.mAActivePointerID = BaseDigitalJoystick.INVALID_POINTER_ID;
                    float newX = this.aTextureRegion.getTexturePositionX() - this.aTextureRegion.getWidth();
                    float newY = this.aTextureRegion.getTexturePositionY();
                    this.aTextureRegion.setTexturePosition(newX, newY);
                    this.onHandleAButtonReleased();
                }
                break;
            default:
                // Moves by the owning pointer keep the flag true; they never clear it.
                if(this.mAActivePointerID == pointerID) {
                    this.updateAButton(true);
                }
                break;
        }
        return true;
    }

    /**
     * Same press, shift and release logic as the A button, applied to the B pointer, region and
     * flag.
     */
    protected boolean onHandleBButtonTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        final int pointerID = pSceneTouchEvent.getPointerID();
        switch(pSceneTouchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(this.mBActivePointerID == BaseDigitalJoystick.INVALID_POINTER_ID) {
                    this.mBActivePointerID = pointerID;
                    float newX = this.bTextureRegion.getTexturePositionX() + this.bTextureRegion.getWidth();
                    float newY = this.bTextureRegion.getTexturePositionY();
                    this.bTextureRegion.setTexturePosition(newX, newY);
                    this.updateBButton(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:        
                if(this.mBActivePointerID == pointerID) {
                    this.mBActivePointerID = BaseDigitalJoystick.INVALID_POINTER_ID;
                    float newX = this.bTextureRegion.getTexturePositionX() - this.bTextureRegion.getWidth();
                    float newY = this.bTextureRegion.getTexturePositionY();
                    this.bTextureRegion.setTexturePosition(newX, newY);
                    this.onHandleBButtonReleased();
                }
                break;
            default:
                if(this.mBActivePointerID == pointerID) {
                    this.updateBButton(true);
                }
                break;
        }
        return true;
    }

    private void updateControlKnob(final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        final Sprite controlBase = this.mControlBase;
        // Clamping limits the local coordinate to 0 through the width, then the code divides by
        // the width and subtracts 0.5. With width 100, x 25 gives -0.25, while x 130 clamps to 100
        // and gives exactly 0.5.
        final float relativeX = (MathUtils.bringToBounds(0, controlBase.getWidth(), pTouchAreaLocalX) / controlBase.getWidth()) - 0.5f;
        final float relativeY = (MathUtils.bringToBounds(0, controlBase.getHeight(), pTouchAreaLocalY) / controlBase.getHeight()) - 0.5f;

        this.onUpdateControlKnob(relativeX, relativeY);
    }

    private void updateAButton(final boolean pButtonPressed) {
        this.onUpdateAButton(pButtonPressed);
    }

    private void updateBButton(final boolean pButtonPressed) {
        this.onUpdateBButton(pButtonPressed);
    }

    /**
     * Direction sprites appear only for offsets exactly at -0.5 or 0.5, which clamping gives at an
     * edge. X is tested first, so a corner such as (0.5, -0.5) shows right rather than top.
     * Negative Y shows the top sprite, and any interior offset, such as -0.25, hides all four.
     */
    protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
        if (pRelativeX == -0.5f) {
            this.mControlTop.setVisible(false);
            this.mControlRight.setVisible(false);
            this.mControlBottom.setVisible(false);
            this.mControlLeft.setVisible(true);
        } else if (pRelativeX == 0.5f) {
            this.mControlTop.setVisible(false);
            this.mControlRight.setVisible(true);
            this.mControlBottom.setVisible(false);
            this.mControlLeft.setVisible(false);
        } else if (pRelativeY == -0.5f) {
            this.mControlTop.setVisible(true);
            this.mControlRight.setVisible(false);
            this.mControlBottom.setVisible(false);
            this.mControlLeft.setVisible(false);
        } else if (pRelativeY == 0.5f) {
            this.mControlTop.setVisible(false);
            this.mControlRight.setVisible(false);
            this.mControlBottom.setVisible(true);
            this.mControlLeft.setVisible(false);
        } else {
            this.mControlTop.setVisible(false);
            this.mControlRight.setVisible(false);
            this.mControlBottom.setVisible(false);
            this.mControlLeft.setVisible(false);
        }

        // Doubling maps the -0.5 to 0.5 offset onto -1 to 1; for example, -0.25 is stored as -0.5.
        this.mControlValueX = pRelativeX * 2;
        this.mControlValueY = pRelativeY * 2;
    }

    /**
     * Only the stored flag changes; listeners see it on the next timer tick.
     */
    protected void onUpdateAButton(final boolean pButtonPressed) {
        this.mControlValueA = pButtonPressed;
    }

    protected void onUpdateBButton(final boolean pButtonPressed) {
        this.mControlValueB = pButtonPressed;
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public static interface IOnScreenControlListener {
        /**
         * Fired when the {@link BaseDigitalJoystick}'s values change. Parameters pValueX and pValueY are between -1 and 1.
         *
         * @param pBaseDigitalJoystick the {@link BaseDigitalJoystick} which was changed.
         * @param pValueX the relative X value of the {@link BaseDigitalJoystick}. Range is from -1 to 1.
         * @param pValueY the relative Y value of the {@link BaseDigitalJoystick}. Range is from -1 to 1.
         */
        public void onControlChange(final BaseDigitalJoystick pBaseDigitalJoystick, final float pValueX, final float pValueY);
    }

    /**
     * Receives a button's pressed state on every timer tick, true for as long as that button is
     * held.
     */
    public static interface IOnScreenButtonListener {
        public void onControlChange(final BaseDigitalJoystick pDigitalJoystick, final boolean pValue);
    }

}
