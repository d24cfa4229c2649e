package com.meltevel.eexits;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP GET helpers for the app's services. Each one fetches a URL and parses its body. Spaces in
 * the URL (city and state names) go out as %20.
 */
public class JSONFunction {

	/**
	 * Returns an empty object when the request or the parse fails, so the caller's getJSONArray
	 * throws the JSONException that it catches.
	 */
	public static JSONObject getJSONFromUrl(String url) {
		try {
			return new JSONObject(getBody(url));
		} catch (Exception e) {
			Log.e("JSONFunction", url + ": " + e);
			return new JSONObject();
		}
	}

	/**
	 * Returns null when the request or the parse fails.
	 */
	public static JSONArray getJSONResponce(String url) {
		try {
			return new JSONArray(getBody(url));
		} catch (Exception e) {
			Log.e("JSONFunction", url + ": " + e);
			return null;
		}
	}

	public static JSONArray getJSONBasicRes(String url) {
		return getJSONResponce(url);
	}

	/**
	 * Never null: an empty array when the request or the parse fails.
	 */
	public static JSONArray getJSONState(String url) {
		JSONArray jArray = getJSONResponce(url);
		return jArray != null ? jArray : new JSONArray();
	}

	public static JSONArray getJSONcity(String url) {
		return getJSONState(url);
	}

	public static JSONArray getJSONCountry() {
		return getJSONState(eexit.webPrefix + "/basicsearchhandler.ashx?action=GetCountry");
	}

	public static JSONArray getJSONCategary() {
		return getJSONState(eexit.webPrefix + "/basicsearchhandler.ashx?action=GetCategory");
	}

	private static String getBody(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				body.append(line).append('\n');
			}
			return body.toString();
		} finally {
			connection.disconnect();
		}
	}
}
