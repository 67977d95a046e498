/*
 * Keeps the engine for subclasses and fixes the order of their hooks: resources are always loaded
 * before the scene is built, and onLoadComplete runs only after onLoadScene. unloadScene is left
 * entirely to each subclass.
 */
package com.syvivan.starhub.hubit.scene;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

/**
 * Base of the menu, instruction and game scenes. LoadResources(true) also builds the scene;
 * LoadResources(false) leaves that to the subclass.
 */
public abstract class BaseScene extends Scene {

	protected Engine _engine;
	
	public BaseScene( int pLayerCount, Engine baseEngine )
	{
		super( pLayerCount );
		_engine = baseEngine;
	}
	
	protected abstract void onLoadResources();
	
	protected abstract void onLoadScene();
	
	protected abstract void onLoadComplete();
	
	public abstract void unloadScene();
	
	public void LoadResources( boolean pLoadScene )
	{
		onLoadResources();
		if( pLoadScene )
		{
			onLoadScene();
			onLoadComplete();
		}
	}
}
