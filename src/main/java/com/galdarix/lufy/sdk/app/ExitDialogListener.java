package com.galdarix.lufy.sdk.app;

import android.content.DialogInterface;

/**
 * Cancels the exit dialog and reports that the game should not exit.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {

    final InnerSDK innerSDK;

    ExitDialogListener(InnerSDK innerSDK) {
        this.innerSDK = innerSDK;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancels the dialog and then tells the game not to exit.
		dialog.cancel();
		LufyAppFetcher.onExistResult(false);
	}
	
}
