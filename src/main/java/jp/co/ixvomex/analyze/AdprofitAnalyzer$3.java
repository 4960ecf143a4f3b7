/*
 * Result listener that accepts a map-shaped response only when its "ret" entry is present and
 * parses to zero. Errors are ignored by an empty callback.
 */
package jp.co.ixvomex.analyze;

import java.util.Date;
import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

class AdprofitAnalyzer$3 implements AWapiOnRequestResultListener<HashMap<String, String>> {
    @Override
    public void onError(int errorCode, int status) {}
    
    @Override
    public void onResponse(int status, HashMap<String, String> response)
    {
        String.format("st=%d,res=%s", status, response.toString());
        
        String ret = response.get("ret");
        // A response without "ret" is treated as nothing to do rather than as a failure.
        if (ret == null) return;
        
        int retCode = Integer.valueOf(ret);
        if (retCode != 0) {
            return;
        }
        
        new Date();
        throw null;
    }
}
