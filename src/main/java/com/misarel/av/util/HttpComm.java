/*
 * Two network helpers. get opens a plain HTTP GET and hands back the body stream only for a 200
 * response. postJsonWithContainer adds common fields to a JSON request, posts it through a
 * container's network stream and parses a 200 response body as JSON. Both log exceptions and
 * return null instead of throwing.
 */
package com.misarel.av.util;

import TorsaTix.container.impl.SimContainer;
import TorsaTix.skeleton.NetStream;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpComm {
	/**
	 * Replaced with a new container on every post, so it is shared across calls and holds only the
	 * latest one.
	 */
	static SimContainer container;

	public static InputStream get(String urlString) {
		HttpURLConnection urlConnection = null;
		URL url = null;
		InputStream in = null;
		try {
			url = new URL(urlString);

			urlConnection = (HttpURLConnection) url.openConnection();
			// Only the connect phase is bounded here, at 15 seconds.
			urlConnection.setConnectTimeout(15000);
			// For any other status the stream stays null; the connection is left open because the
			// caller reads from the returned stream.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;

	}

	public static JSONObject postJsonWithContainer(Context context, String urlString, JSONObject pairs, int i) {
		try {
			// 设置公共参数
			pairs.put("Platform", "Android");
			pairs.put("ApiVersion", "0.2");
			pairs.put("ChannelId", Constants.channelId);

			LogS.d("HttpComm", "postJsonWithContainer >>>>>>" + urlString);
			LogS.d("HttpComm", "postJsonWithContainer >>>>>>" + pairs.toString());
			container = new SimContainer(context, ClassLoader.getSystemClassLoader());
			NetStream.NetStatus netStatus = container.getNetStream().postJSON(urlString, Constants.pluginId, null, pairs);

			// A null status skips both clean calls and falls through to return null.
			if (netStatus != null) {
				int code = netStatus.httpCode;
				LogS.d("HttpComm", "res httpCode <<<<<< " + code + " " + netStatus.content);
				if (code != HttpURLConnection.HTTP_OK) {
					container.clean();
					return null;
				}

				String res = netStatus.content;
				LogS.d("HttpComm", "postJsonWithContainer <<<<<<" + res);

				container.clean();
				// A body that isn't valid JSON throws JSONException here, which the catch below
				// turns into null.
				return new JSONObject(res);
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogS.d("HttpComm", "postJsonWithContainer error : " + e.getMessage());
		}

		return null;
	}

}
