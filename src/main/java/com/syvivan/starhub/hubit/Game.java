/*
 * Runs the game as an AndEngine activity. It builds a fixed 480x320 landscape engine, loads the
 * background music and gives the engine the main menu as its first scene. Other code reaches the
 * activity through the static Instance and switches scenes with the open methods. The menu and
 * instruction scenes are built once and reused, while a new game scene is built on every request.
 * The back key, a pause or gameFinish all finish the activity, and onDestroy dismisses the shared
 * progress dialog and stops the music.
 */
package com.syvivan.starhub.hubit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.OrientationEventListener;

import com.syvivan.hubit.HubitActivity;
import com.syvivan.hubitdata.network.NetworkDataType;
import com.syvivan.starhub.hubit.entity.Hydrant;
import com.syvivan.starhub.hubit.entity.Ladder;
import com.syvivan.starhub.hubit.entity.Mushroom;
import com.syvivan.starhub.hubit.entity.Poodle;
import com.syvivan.starhub.hubit.entity.Trap;
import com.syvivan.starhub.hubit.entity.Water;
import com.syvivan.starhub.hubit.scene.GameScene;
import com.syvivan.starhub.hubit.scene.InstructionScene;
import com.syvivan.starhub.hubit.scene.MainMenuScene;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class Game extends BaseGameActivity {
	public static final int CAMERA_WIDTH = 480;
	public static final int CAMERA_HEIGHT = 320;
	/**
	 * Set in onLoadEngine, which AndEngine runs before the resource and scene callbacks, so
	 * entities and scenes can use it as their context and asset source.
	 */
	public static Game Instance;
	/**
	 * Only onLoadScene sets this, and only to true; nothing in this class clears it.
	 */
	public static boolean showMush = false;
	
    OrientationEventListener  myOrientationEventListener;

    private MainMenuScene mMainMenuScene = null;
	private InstructionScene mInstructionScene = null;
	private GameScene mGameScene = null;
	/**
	 * Lets onPause request finish() only once for this activity.
	 */
	private boolean shuttingDown = false;

    public Camera mCamera;
	
	@Override
	public Engine onLoadEngine() {
		// Published first so that code run from the later load callbacks can rely on
		// Game.Instance.
		Game.Instance = this;
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The ratio policy keeps the 3:2 camera aspect on any screen, and sound and music must be
		// enabled here before onLoadResources can use the music manager.
		EngineOptions opt = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera)
								.setNeedsSound(true).setNeedsMusic(true);
		opt.getRenderOptions().disableExtensionVertexBufferObjects();
		
		return new Engine(opt);		
	}
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
    	boolean bRet = false;
     	// Back dismisses any progress dialog HubitActivity still shows, finishes the activity and
     	// reports the key as handled; every other key goes to the base class.
     	if (keyCode == android.view.KeyEvent.KEYCODE_BACK) 
     	   {
             if (HubitActivity.myProgressDialog != null){
         		HubitActivity.myProgressDialog.dismiss();
            } 
     		 finish();
     	       bRet = true;
     	   }else {
     		  bRet = super.onKeyDown(keyCode,event);
     	   } 
		   return bRet;
    }

	private static final String GAME_BACKGROUND_MUSIC = "mfx/sparky.ogg";
	
	public Music mMusic = null;
	
	@Override
	public void onLoadResources() {
		try {
			// An IOException is ignored here, which leaves mMusic at null.
			mMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), Instance, GAME_BACKGROUND_MUSIC);
		} catch (IOException e) {
		}
	}
	
	public boolean unlockMush() {
		boolean bRet = false;
        // Clue slot 9 counts as unlocked once its status exceeds 1, so status 2 returns true and
        // status 0 or 1 returns false.
        NetworkDataType.ClueStatus clueState = HubitActivity.mClueState.get(9);
        if(clueState.status > 1){
           bRet = true;
       }
        return bRet;
	}
		
	@Override
	public Scene onLoadScene() {
		//set initlize flag avoid to load texture again
		Ladder.initialized = false;
		// Clearing each flag makes the next static onLoadResources call of that class build and
		// load its atlas again, as Hydrant and Ladder show, so the textures are loaded into this
		// activity's engine.
		Hydrant.initialized = false;
		Mushroom.initialized = false;
		Water.initialized = false;
		Trap.initialized = false;
		Poodle.initialized = false;
		if(unlockMush()){
		   showMush = true;
		}
		// Clears HubitActivity.bBottonLock and closes its progress dialog before the first scene
		// is handed over.
		HubitActivity.bBottonLock = false;
		 if (HubitActivity.myProgressDialog != null){
		   HubitActivity.myProgressDialog.dismiss();
		 }
		// The engine shows the scene that onLoadScene returns, so setting it here as well is not
		// needed.
		return openMainMenuScene(false);//load menu but not set scene.
    }
	
	@Override
	public void onLoadComplete() {
        // Each orientation change the sensor reports requests landscape again, which keeps the
        // activity in that orientation.
        myOrientationEventListener = new OrientationEventListener ( this , SensorManager.SENSOR_DELAY_NORMAL)
        {      
           @Override
           public void onOrientationChanged (int orientation)
           {
               setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
           }
        };
        myOrientationEventListener.enable();
	}
	
	@Override
	public void onPause() {
		// Any pause ends the game, and the flag keeps finish() from being called again on a later
		// pause.
		if (!shuttingDown) {
			shuttingDown = true;
			finish();
		}
		
		super.onPause();
	}
	
	@Override
	public void onResumeGame() {
		super.onResumeGame();
	}
	
	@Override
	public void onDestroy() {
		 if (HubitActivity.myProgressDialog != null){
        	 HubitActivity.myProgressDialog.dismiss();
        }
		stopBackgroundMusic();
		super.onDestroy();		
	}
	
	@Override
	public void onResume() {		
		super.onResume();
	}
	
	public void playBackgroundMusic() {
		// Starts looped playback only when the track is not already playing, so repeated calls
		// leave a running track alone.
		if (!mMusic.isPlaying()) {
			mMusic.setLooping(true);
			mMusic.play();
		}
	}
	
	public void stopBackgroundMusic() {
		mMusic.stop();
	}
	/**
	 * Returns RESULT_OK, with the extra Game_Complete set to TASK_2, to whatever started this
	 * activity and then finishes it.
	 */
	public void gameFinish() {
		Intent intent = new Intent();
		intent.putExtra("Game_Complete", "TASK_2");
		this.setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Always unloads any game scene first. The menu is created and its resources loaded only on
	 * first use, and resetState runs on every open. With setScene false the scene is only
	 * returned, as onLoadScene needs.
	 */
	public Scene openMainMenuScene(boolean setScene) {
		closeGameScene();
		if (this.mMainMenuScene == null) {
			this.mMainMenuScene = new MainMenuScene(1, this.mEngine);
			this.mMainMenuScene.LoadResources(true);
		}
		
		this.mMainMenuScene.resetState();
		
		if (setScene) {
			this.mEngine.setScene(this.mMainMenuScene);
		}
		
		return this.mMainMenuScene;
	}
	/**
	 * Built once and cached, so later calls reuse the same instance without resetting it.
	 */
	public Scene openInstructionScene(boolean setScene) {
		if (this.mInstructionScene == null) {
			this.mInstructionScene = new InstructionScene(1, this.mEngine);
			this.mInstructionScene.LoadResources(true);
		}
		
		if (setScene) {
			this.mEngine.setScene(mInstructionScene);
		}
		
		return this.mInstructionScene;
	}
	/**
	 * Unlike the other scenes, each call builds a fresh GameScene with LoadResources(false) and
	 * replaces the field. The old one is unloaded only by closeGameScene, which openMainMenuScene
	 * calls.
	 */
	public Scene openGameScene(boolean setScene) {
		this.mGameScene = new GameScene(1, this.mEngine);
		this.mGameScene.LoadResources(false);
		
		if (setScene) {
			this.mEngine.setScene(mGameScene);
		}
		
		return this.mGameScene; 
	}
	/**
	 * Does nothing before the first openGameScene call.
	 */
	public void closeGameScene() {
		if (this.mGameScene != null) {
			this.mGameScene.unloadScene();
		}
	}
}
