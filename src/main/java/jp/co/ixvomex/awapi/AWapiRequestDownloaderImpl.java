/*
 * Performs one HTTP request, run on its own thread, and hands the outcome to whichever listener
 * field is set. execute2 adds Basic auth and gzip headers, sends with a fresh OkHttp client, and
 * accepts only status 200, 201 or 206. A successful body is either read as UTF-8 text and decoded
 * by handleResponse, or streamed to downloadPath with the path passed to stringListener. Failures
 * go through handleError, which notifies one listener and looks up "downloadError" receivers in
 * the shared notification center.
 */
package jp.co.ixvomex.awapi;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AWapiRequestDownloaderImpl implements Runnable {
    
    public boolean post;
    public RequestBody body;
    /**
     * Guards the SSL handshake retry so a worker re-runs the request at most once.
     */
    public boolean retried = false;
    
    /**
     * Holds -1 from just before the call until a response arrives, so exceptions before that
     * report status -1.
     */
    public int statusCode;
    public boolean synchronous;
    
    public String basicAuthUser;
    public String basicAuthPassword;
    
    public String url;
    public String downloadPath;
    
    public AWapiOnRequestResultListener stringListener;
    public AWapiOnRequestResultListener jsonListener;
    public AWapiOnRequestResultListener mapListener;
    public AWapiOnRequestResultListener booleanListener;
    /**
     * Names a JSON member: the nested object for map results, or the integer code for boolean
     * results.
     */
    public String resultKey;
    
    public final boolean execute2()
    {
	InputStream is = null;
	ResponseBody entity = null;
	OkHttpClient client = null;
	
	try {
	    
	    Request.Builder builder = new Request.Builder();
	    if (this.basicAuthUser != null)
	    {
	        String auth = this.basicAuthUser + ":" + this.basicAuthPassword;
            String auth_ = null;
            try
            {
                // Flag 2 is Base64.NO_WRAP, keeping the header on one line: user "user", password
                // "pass" gives "BASIC dXNlcjpwYXNz".
                auth_ = "BASIC " + Base64.encodeToString(auth.getBytes("UTF-8"), 2);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            builder.addHeader("Authorization", auth_);
	    }
	    
	    // Setting this header explicitly makes OkHttp leave compressed bodies as they are, which
	    // is why the body is gunzipped by hand below.
	    builder.addHeader("Accept-Encoding", "gzip");
	    Request request;
	    if(!post)
	     request = builder.url(url).build();
	   else {
	        request = builder.url(url).post(body).build();
	    }
	    
	    // Each request builds its own client with 30-second connect, write and read timeouts; the
	    // finally block shuts down its dispatcher.
	    OkHttpClient.Builder cb = new OkHttpClient.Builder();
	    client = cb.connectTimeout(30000, TimeUnit.MILLISECONDS)
	        .writeTimeout(30000, TimeUnit.MILLISECONDS)
	        .readTimeout(30000, TimeUnit.MILLISECONDS)
	        .build();
	    
	    statusCode = -1;
	    Response resp = client.newCall(request).execute();
	    statusCode = resp.code();
	    
	    String.format("HTTP STATUS  %d", statusCode);
	    
	    // Any other status, including 204 or redirects not followed, is an error and the body is
	    // not read.
	    if (statusCode != 200 && statusCode != 201 && statusCode != 206)
		{
		    handleError(statusCode, null);
		    return false;
		}
	    
	    long contentLength = resp.body().contentLength();
	    if (contentLength != -1L) {
	       String.valueOf(contentLength);
	    }
	    entity = resp.body();
	    
	    is = entity.byteStream();
	    
	    String heContentEncoding = resp.headers().get("Content-Encoding");
	    
	    boolean isGzip = false;
	    // Only an exact "gzip" value triggers decompression; a value such as "x-gzip" is read raw.
	    if (heContentEncoding != null && "gzip".equals(heContentEncoding))
		{
		    isGzip = true;
		}
	    
	    // Without a download path the body is decoded as text; with one it is copied byte for byte
	    // to the file.
	    if (this.downloadPath == null)
	    {
		BufferedInputStream bis = new BufferedInputStream(is);
		Object iStream = bis;
		
		if (isGzip)
		    {
			iStream = new GZIPInputStream(bis);
		    }
		
		
		InputStreamReader streamReader = new InputStreamReader((InputStream) iStream, "UTF-8");
		
		char[] buf = new char[4096];
		StringBuffer strBuf = new StringBuffer();
		int readSize = 0;
		do
		    {
			readSize = streamReader.read(buf);
			if (readSize > 0)
			    strBuf.append(buf, 0, readSize);
			
		    } while (readSize > 0);
		
		String readString = strBuf.toString();
		// Text mode reaches only map, boolean or JSON listeners; stringListener is used solely in
		// file mode.
		handleResponse(readString);
		
		String.format("sts=%d length=%d", statusCode, readString.length());
	    }else {
	        
	        BufferedInputStream bis = new BufferedInputStream(is);
	        Object iStream = bis;
	        
	        if (isGzip)
	            {
	                iStream = new GZIPInputStream(bis);
	            }
	        
	        byte[] buf = new byte[1024];
	        // Opens with append false, so an existing file at the path is truncated and
	        // overwritten.
	        FileOutputStream fos = new FileOutputStream(this.downloadPath, false);
	        BufferedOutputStream out = new BufferedOutputStream(fos);
	        int readSize=0;
	        do
	            {
	                readSize = ((InputStream) iStream).read(buf);
	                if (readSize > 0)
	                    {
	                        out.write(buf, 0, readSize);
	                        out.flush();
	                    }
	            } while (readSize > 0);
	        out.close();

               String path = this.downloadPath;
               if (this.stringListener != null) {
                       this.stringListener.onResponse(this.statusCode, path);
               }
	     
	    }
	    
	} catch (IOException e) {
	    
	    e.toString();
	    e.printStackTrace();
	    
	    // SSLハンドシェイク失敗時は一度だけ再試行する
	    boolean retryFlag = false;
	    // Only an IOException whose message contains "SSL handshake" is retried, by re-running
	    // this method on the same worker.
	    if (e.getMessage() != null && e.getMessage().indexOf("SSL handshake") > -1)
		{
		    if (retried == false)
			{
			    retried = true;
			    retryFlag = execute2();
			}
		}
	    
	    if (retryFlag == false)
		{
		    e.printStackTrace();
		    handleError(0, e);
		}
	    // Returns the retry's result when one happened, otherwise false after the error was
	    // reported.
	    return retryFlag;
	} finally {
	    if (is != null)
		{
		    try {
			is.close();
		    } catch (IOException ignore) {}
		}
	    
	    if (client != null)
		{
		    // Cancels the client's queued calls and closes the body in every outcome, including
		    // early error returns.
		    client.dispatcher().cancelAll();
		}
	    
	    if (entity != null)
		{
		    entity.close();
		}
	   
	    if (client != null)
		{
		    client.dispatcher().executorService().shutdown();
		}
	}
	
	return true;
    }
    
    /**
     * responseCode 0 marks a transport failure with an exception; a non-zero code is an HTTP
     * status. Only the first set listener is told, checked boolean, map, string, then JSON, always
     * with error code -1.
     */
    public final void handleError(int responseCode, IOException ioex)
    {
	if (responseCode != 0)
	    {
		String.format("レスポンスコードエラー %d", responseCode);
	    }
	else {
	    ioex.getLocalizedMessage();
	}
	
	if (booleanListener != null) {
	    booleanListener.onError(-1, statusCode);
	}else if(mapListener != null) {
	    mapListener.onError(-1, statusCode);
	}else if(stringListener != null) {
	    stringListener.onError(-1, statusCode);
	}else if(jsonListener != null) {
	    jsonListener.onError(-1, statusCode);
	}
	
	// A value stored under "downloadError" must be an ArrayList of Receiver objects, or this cast
	// fails.
	ArrayList receivers = (ArrayList) AWapiNotificationCenter.shared.receivers.get("downloadError");
	if (receivers != null)
	    {
		String.format("key=%s,receiverCount=%d", "downloadError", receivers.size());
		
		Iterator iterator = receivers.iterator();
		while (iterator.hasNext())
		    {
			AWapiNotificationCenter.Receiver rv = (AWapiNotificationCenter.Receiver) iterator.next();
		    }
		
	    }
	
    }
    
    /**
     * Decodes the text for the first set listener in order map, boolean, JSON. Parse failures
     * become RuntimeExceptions, so they and any RuntimeException thrown by the listener's own
     * onResponse end in onError(-1, statusCode).
     */
    public final void handleResponse(String readString)
    {
	try {
	    if (this.mapListener != null)
		{
		    String resKey = this.resultKey;
		    
		    JSONObject obj = null;
		    HashMap map = null;
		    try {
			obj = new JSONObject(readString);
			
			if (resKey != null && resKey.length() > 0)
			    {
				// With key "data", {"data":{"a":"1"}} yields the map {a=1}; a missing or
				// non-object member throws and goes to the error path.
				obj = obj.getJSONObject(resKey);
			    }
			
			map = AWapiHelpers.jsonToMap(obj);
		    } catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("json error", e);
		    }
		    
		    this.mapListener.onResponse(statusCode, map);
		}
	    else if (this.booleanListener != null)
		{
		    String resKey = this.resultKey;
		    
		    Boolean bR = null;
		    try {
			JSONObject obj = new JSONObject(readString);
			
			// A body without a usable "entry" must still carry an integer "ret", or parsing fails
			// and the error path runs.
			if (obj.isNull("entry")) {
			    obj.getInt("ret");
			}
			
			if (resKey != null && resKey.length() > 0)
			    {
				// With key "ret", {"ret":0} gives true and {"ret":3} gives false; an empty key
				// gives true for any parsable object.
				bR = obj.getInt(resKey) == 0;
			    } else {
				bR = true;
			    }
			
		    } catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("json error", e);
		    }
		    
		    this.booleanListener.onResponse(statusCode, bR);
		}
	    else if (this.jsonListener != null)
		{
		    JSONObject obj = null;
		    try {
			obj = new JSONObject(readString);
		    } catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("json error", e);
		    }
		    this.jsonListener.onResponse(statusCode, obj);
		}
	}
	catch (RuntimeException e) {
	    e.printStackTrace();
	    
	    AWapiOnRequestResultListener listener = null;
	    if (this.mapListener != null) {
		listener = this.mapListener;
	    }else if(this.booleanListener != null) {
		listener = this.booleanListener;
	    }else if(this.jsonListener != null) {
		listener = this.jsonListener;
	    }
	    listener.onError(-1, statusCode);
	}
    }
    
    @Override
    public final void run()
    {
	// The boolean result is dropped; outcomes reach callers only through listener callbacks.
	execute2();
    }
}
