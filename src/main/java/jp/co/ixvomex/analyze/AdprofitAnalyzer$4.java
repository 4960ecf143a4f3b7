/*
 * Result listener that parses the "ret" entry of a map-shaped response when present; errors are
 * ignored.
 */
package jp.co.ixvomex.analyze;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

class AdprofitAnalyzer$4 implements AWapiOnRequestResultListener<HashMap<String, String>> {
    @Override
    public void onError(int errorCode, int status) {}
    
    @Override
    public void onResponse(int status, HashMap<String, String> response)
    {
        String.format("st=%d,res=%s", status, response.toString());
        
        String ret = response.get("ret");
        if (ret != null) {
            // Parsing still throws NumberFormatException if "ret" is not a decimal integer.
            Integer.valueOf(ret);
        }
    }
}
