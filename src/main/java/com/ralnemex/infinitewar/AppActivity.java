/*
 * Hosts the Cocos2d-x game and initialises FMOD audio. Its lifecycle, intent, activity-result,
 * configuration, focus, state-save and back-press callbacks are forwarded to PlatformSDK, mostly
 * after the superclass call. PlatformSDK.init runs in onCreate before any other forward, because
 * it stores the activity that later lookups rely on.
 */
package com.ralnemex.infinitewar;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.fmod.FMOD;

/**
 * 游戏的Activity。
 */
public class AppActivity extends Cocos2dxActivity{
	/**
	 * Loads the native fmod library when the class loads, so it is present before FMOD.init runs
	 * in onCreate.
	 */
	static
	{
		// 加载 fmod 动态库。
		System.loadLibrary("fmod");
	}
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // 初始化 FMOD
        FMOD.init(this);
        
        // Stores this activity and its clipboard manager for PlatformSDK's later preference,
        // clipboard and package lookups.
        PlatformSDK.init(this);
    }
    
    @Override
    protected void onDestroy()
    {
    	// FMOD and the SDK are released before the superclass tears the activity down.
    	FMOD.close();
    	PlatformSDK.onDestroy();
    	super.onDestroy();
    }
    @Override
    protected void onStart(){
    	super.onStart();
    	PlatformSDK.onStart();
    }
    @Override
    protected void onStop(){
    	super.onStop();
    	PlatformSDK.onStop();
    }
    @Override
    protected void onResume(){
    	super.onResume();
    	PlatformSDK.onResume();
    }
    @Override
    protected void onPause(){
    	super.onPause();
    	PlatformSDK.onPause();
    }
    
    @Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		PlatformSDK.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		PlatformSDK.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		PlatformSDK.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		PlatformSDK.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		PlatformSDK.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed(){
		// PlatformSDK does not call the SDK here; it posts the back event to its main-thread
		// handler.
		super.onBackPressed();
		PlatformSDK.onBackPressed();
	}
	
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	return super.onCreateView();
    }
}
