/*
 * Stand-in for the game engine's activity (the engine is not rebuilt here): it keeps the running
 * activity for getContext() and records which of its two views the game asked for.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	/** The splash view, shown while the game library is prepared. */
	public static final int VIEW_SHINE = 1;
	/** The GL view the game draws into once its library is loaded. */
	public static final int VIEW_GL = 2;

	private static Cocos2dxActivity sContext;

	private int currentView;

	public static Cocos2dxActivity getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public void switchToShineView() {
		currentView = VIEW_SHINE;
	}

	public void beginSwitchToGlView() {
		currentView = VIEW_GL;
	}

	public int getCurrentView() {
		return currentView;
	}
}
