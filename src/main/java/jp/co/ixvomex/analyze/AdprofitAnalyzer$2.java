/*
 * Result listener that reads the "ret" entry from a map-shaped API response and goes on only when
 * that code is zero. A missing "ret" leaves the callback doing nothing, and errors are not acted
 * on.
 */
package jp.co.ixvomex.analyze;

import android.preference.PreferenceManager;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

class AdprofitAnalyzer$2 implements AWapiOnRequestResultListener<HashMap<String, String>> {
    @Override
    public void onError(int errorCode, int status)
    {
        String.format("errCode=%d,sta=%d", errorCode, status);
    }
    
    @Override
    public void onResponse(int status, HashMap<String, String> response)
    {
        String.format("st=%d,res=%s", status, response.toString());
        
        String ret = response.get("ret");
        if (ret != null) {
            
            // "ret" is parsed as a decimal integer, so non-numeric text throws
            // NumberFormatException out of the callback; any non-zero code, such as "3", returns
            // early.
            if (Integer.valueOf(ret) != 0) return;
            
            PreferenceManager.getDefaultSharedPreferences(null).edit();
            throw null;
        }
    }
}
