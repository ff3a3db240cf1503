package com.ralratia.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import com.galdarix.lufy.sdk.util.Storage;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Device helpers of the update screen: images from the assets, the external storage path, and the
 * progress line of the game's own update, which the game library supplies.
 */
public class Device {

	public static Bitmap getImageFromAssetsFile(String fileName) {
		// Stays null when the asset cannot be opened or decoded.
		Bitmap image = null;
		AssetManager am = Cocos2dxActivity.getContext().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	public static String getSDPath() {
		return Storage.getSDCardPath();
	}

	/** Implemented by the game library (libFireJudge.so). */
	public static native String getUpdateString();
}
