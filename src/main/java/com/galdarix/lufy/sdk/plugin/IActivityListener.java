package com.galdarix.lufy.sdk.plugin;

import android.content.Intent;

public interface IActivityListener {

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onRestart();

    void onDestroy();

       void onNewIntent(Intent intent);

    /**
     * Arguments are passed as the activity received them; grantResults matches permissions by
     * index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * return true if the activity is handling the back press, return false otherwise
     * @return true or false
     */
    boolean onBackPressed();
}
