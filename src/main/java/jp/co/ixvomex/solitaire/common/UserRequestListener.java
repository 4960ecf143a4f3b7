/*
 * Unwraps a JSON response by walking into its user object and then that object's User object, and
 * passes the innermost object to json.onResponce with true. A non-200 status, a missing level, an
 * empty result and onError all report false with null.
 */
package jp.co.ixvomex.solitaire.common;

import android.os.Handler;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONException;
import org.json.JSONObject;

class UserRequestListener implements AWapiOnRequestResultListener<JSONObject> {
	/**
	 * Must be set before any response arrives, because every path calls it.
	 */
	GameUser.OnResponseJson json;

	@Override
	public void onResponse(int statusCode, final JSONObject response) {
		String.format("OK st=%d,res=%s", statusCode, response.toString());
		if (statusCode != 200) {
			json.onResponce(false, null);
			return;
		}
		Handler handler = MyHelpers.mainHandler;
		// "user/User" の階層をたどる
		String[] keys = "user/User".split("/");
		JSONObject result = response;
		for (String key : keys) {
			try {
				// getJSONObject throws when the key is missing or its value is not an object,
				// which ends the walk with a null result.
				result = result.getJSONObject(key);
			}
			catch (JSONException e) {
				e.printStackTrace();
				result = null;
				break;
			}
			if (result == null) break;
		}
		if ((result != null) && (result.length() > 0)) {
			json.onResponce(true, result);
		}
		else {
			json.onResponce(false, null);
		}
	}

	@Override
    public void onError(int statusCode, int errorCode) {
        String.format("error st=%d,res=%d", statusCode, errorCode);
        json.onResponce(false, null);
    }
}
