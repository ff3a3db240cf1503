package com.ralratia.util;

/**
 * Static entry points of the bridge: the registered SdkJniInterface receives each call.
 */
public class SdkJniHelper {

	private static SdkJniInterface sInterface;

	public static void initSDK(SdkJniInterface jniInterface, String extInfo, boolean landscape) {
		sInterface = jniInterface;
		sInterface.initSDK(extInfo, landscape);
	}

	public static void Updating(String updateDataId) {
		sInterface.Updating(updateDataId);
	}

	public static void Updated(String updateDataId, String updateDataName, boolean isNeedUpdate) {
		sInterface.Updated(updateDataId, updateDataName, isNeedUpdate);
	}
}
