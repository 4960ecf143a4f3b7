/*
 * Result listener for map-shaped API responses, receiving either an error code with HTTP status or
 * the status with the decoded key-value map.
 */
package jp.co.ixvomex.analyze;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

class AdprofitAnalyzer$1 implements AWapiOnRequestResultListener<HashMap<String, String>> {
    @Override
    public void onError(int errorCode, int status)
    {
        String.format("errCode=%d,sta=%d", errorCode, status);
        throw null;
    }
    
    @Override
    public void onResponse(int status, HashMap<String, String> response)
    {
        throw null;
    }
}
