package com.syvivan.starhub.hubit.util;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Pad variant that reports only full steps of -1, 0 or 1 on a single axis.
 */
public class DigitalJoystick extends BaseDigitalJoystick {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final float EXTENT_SIDE = 0.50f;

    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * @param pX the X coordinate of the joystick on the HUD.
     * @param pY the Y coordinate of the joystick on the HUD.
     * @param pCamera the {@link Camera} used to display the HUD.
     * @param pControlBaseTextureRegion the {@link TextureRegion} for the base of the on-screen joystick.
     * @param pTimeBetweenUpdates the interval of the calls to {@link IOnScreenControlListener#onControlChange(BaseDigitalJoystick, float, float)}.
     * @param pOnScreenControlListener the {@link IOnScreenControlListener} which will be called with updates of the {@link BaseDigitalJoystick}'s values.
     */
    public DigitalJoystick(final int pX, final int pY, final Camera pCamera, final TextureRegion pControlBaseTextureRegion, final TextureRegion pControlTopTextureRegion, final TextureRegion pControlRightTextureRegion, final TextureRegion pControlBottomTextureRegion, final TextureRegion pControlLeftTextureRegion, final TextureRegion pATextureregion, final TextureRegion pBTextureRegion, final float pTimeBetweenUpdates, final IOnScreenControlListener pOnScreenControlListener, final IOnScreenButtonListener pOnScreenButtonAListener, final IOnScreenButtonListener pOnScreenButtonBListener) {
        super(pX, pY, pCamera, pControlBaseTextureRegion, pControlTopTextureRegion, pControlRightTextureRegion, pControlBottomTextureRegion, pControlLeftTextureRegion, pATextureregion, pBTextureRegion, pTimeBetweenUpdates, pOnScreenControlListener, pOnScreenButtonAListener, pOnScreenButtonBListener);
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    // Snaps the knob to the dominant axis so only one direction is active at a time.
    @Override
    protected void onUpdateControlKnob(final float pRelativeX, final float pRelativeY) {
        if(pRelativeX == 0 && pRelativeY == 0) {
            super.onUpdateControlKnob(0, 0);
        } else if(Math.abs(pRelativeX) > Math.abs(pRelativeY)) {
            if(pRelativeX > 0)  {
                super.onUpdateControlKnob(DigitalJoystick.EXTENT_SIDE, 0);
            } else if(pRelativeX < 0){
                super.onUpdateControlKnob(-DigitalJoystick.EXTENT_SIDE, 0);
            } else if(pRelativeX == 0) {
                super.onUpdateControlKnob(0, 0);
            }
        } else {
            if(pRelativeY > 0)  {
                super.onUpdateControlKnob(0, DigitalJoystick.EXTENT_SIDE);
            } else if(pRelativeY < 0){
                super.onUpdateControlKnob(0, -DigitalJoystick.EXTENT_SIDE);
            } else if(pRelativeY == 0) {
                super.onUpdateControlKnob(0, 0);
            }
        }
    }
}
