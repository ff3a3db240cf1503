/*
 * Runs the game inside a Cocos2d-x activity and connects it to the LufySDK. On create, it
 * registers a NoSdkJniHelper with SdkJniHelper and then starts the SDK with this activity as the
 * callback receiver. Login, switch-account, logout, pay and exit events from the SDK are passed to
 * the game through static callback methods reached via NoSdkJniHelper. Activity result,
 * permission, new-intent and lifecycle events go to the SDK before the superclass handler runs.
 * The back key goes to the superclass only when the SDK does not consume it.
 */
package com.ralratia.FireJudge;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.plugin.ILufySDKCallback;
import com.ralratia.util.SdkJniHelper;
import com.ralratia.util.UpdateView;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FireJudge extends Cocos2dxActivity implements ILufySDKCallback{

    private static final String TAG = "lufy";
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        // The helper is registered before sdkInit starts the SDK, so the game-side calls and the
        // static callbacks used below are tied to this implementation from the start.
        SdkJniHelper.initSDK(new NoSdkJniHelper(), "0", false);
        sdkInit();
	}
    @Override
    public void switchToShineView() {
        // The superclass runs first; the UpdateView then replaces whatever content view was set,
        // and its update starts right away.
        super.switchToShineView();
        // The update screen checks the game library, updates it if needed, then loads it.
        UpdateView updateView = new UpdateView(this);
        setContentView(updateView);
        updateView.startUpdate();
    }

    private void sdkInit() {
        // Passing this activity as the callback is what routes the SDK's on*Result and on*Success
        // events into the overrides below.
        LufySDK.getInstance().init(getContext(), this,true);

    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The SDK sees the result before the superclass, so any request the SDK started is handled
        // even if the superclass also reacts.
        LufySDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LufySDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        System.out.println("============onDestroy=============");
        // The SDK is released while the activity still exists, before the superclass tears it
        // down.
        LufySDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onExistResult(boolean result) {
        Log.e(TAG, "onExistResult is " + result);
        // A true result sends the logout callback and then the exit callback, in that order; false
        // sends nothing to the game.
        if(result){
            // Both callbacks are posted to the UI thread because the SDK may invoke this method
            // from another thread.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NoSdkJniHelper._logoutCallBack("0","success");
                    NoSdkJniHelper._exitCallBack("0","success");
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The SDK gets the first chance to handle the back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A true return means the SDK consumed the back press, so the default Cocos2d-x back
            // handling is skipped.
            if (LufySDK.getInstance().onBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoginResult(final int code, final String msg) {
        Log.e(TAG, "onLoginResult code is " + code + " msg is " + msg);
    }

    @Override
    public void onLoginSuccess(final String userToken) {
        Log.e(TAG, "onLoginSuccess userToken is " + userToken);
        // The token is the third argument; the first is fixed at "0" and the second is empty.
        NoSdkJniHelper._loginCallBack("0", "", userToken);

    }

    @Override
    public void onLogoutFinished() {
        Log.e(TAG, "onLogoutFinished");
        // Notify the game of the logout after a 0.5 second delay
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                NoSdkJniHelper._logoutCallBack("0","success");
                // Cancelling after the single run ends the Timer thread, so each logout leaves no
                // thread behind.
                t.cancel();
            }
        }, 500);

    }

    @Override
    public void onPayResult(final int code, final String msg) {
        Log.e(TAG, "onPayResult code is " + code + " msg is " + msg);
        // The game receives "1" for every pay result code, including failures; only onPaySuccess
        // sends "2".
        NoSdkJniHelper._payCallBack("0","1");
    }

    @Override
    public void onPaySuccess() {
        Log.e(TAG, "onPaySuccess");
        NoSdkJniHelper._payCallBack("0","2");
    }

    @Override
    public void onResult(final int result, final String msg) {
        Log.e(TAG, "onResult code is " + result + " msg is " + msg);
    }

    @Override
    public void onSwitchAccountResult(final int code, final String msg) {
        // An account switch reuses the login handlers, so the new token reaches the game exactly
        // as a first login would.
        onLoginResult(code, msg);
    }

    @Override
    public void onSwitchAccountSuccess(final String userToken) {
        onLoginSuccess(userToken);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        LufySDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        LufySDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        LufySDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        LufySDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        LufySDK.getInstance().onStop();
        super.onStop();
    }
}
