package com.ralratia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The update screen's texts and asset names, read once from the plain text file
 * assets/update_text.properties (UTF-8 key=value lines).
 */
class TextManager {
	private static final String TEXT_FILE = "update_text.properties";
	private static Properties texts;

	public static synchronized String getText(String key) {
		if (texts == null) {
			texts = new Properties();
			try {
				InputStream is = Cocos2dxActivity.getContext().getAssets().open(TEXT_FILE);
				texts.load(new InputStreamReader(is, "UTF-8"));
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return texts.getProperty(key);
	}
}
