/*
 * Builds HTTP POST requests and runs each on a new thread through AWapiRequestDownloaderImpl. A
 * caller picks an entry point by wanted result: download writes the body to a file, requestHashMap
 * decodes JSON into a map. Both fill a fresh worker with one listener and credentials, then
 * request resolves the URL, builds the form or multipart body and starts the thread. When
 * synchronous is true the caller blocks until the worker finishes.
 */
package jp.co.ixvomex.awapi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AWapiRequestDownloader {
    public boolean synchronous;
    private ArrayList responseHandlers = new ArrayList();
    private ArrayList dataHandlers = new ArrayList();
    public String basicAuthUser;
    public String basicAuthPassword;
    
    public AWapiRequestDownloader()
    {
    }
    
    /**
     * Writes into static AWapiConfig fields, so the base URL and credentials apply to every
     * downloader in the process, including ones created earlier.
     */
    public AWapiRequestDownloader(HashMap config)
    {
	AWapiConfig.baseUrl = (String) config.get("BASE_URL");
	AWapiConfig.basicAuthUser = (String) config.get("BASIC_AUTH_USER");
	AWapiConfig.basicAuthPassword = (String) config.get("BASIC_AUTH_PASSWD");
    }
    
    public final void download(String url, HashMap params, String filePath, AWapiOnRequestResultListener listener)
    {
	AWapiRequestDownloaderImpl dl = new AWapiRequestDownloaderImpl();
	dl.stringListener = listener;
	// Instance credentials win; when basicAuthUser is null, request fills in the config
	// credentials.
	if (basicAuthUser != null) {
	    dl.basicAuthUser = basicAuthUser;
	    dl.basicAuthPassword = basicAuthPassword;
	}
	dl.downloadPath = filePath;
	request(dl, url, params);
    }
    
    public final void requestHashMap(String url, HashMap params, AWapiOnRequestResultListener listener)
    {
	AWapiRequestDownloaderImpl dl = new AWapiRequestDownloaderImpl();
	dl.mapListener = listener;
	if (basicAuthUser != null) {
	    dl.basicAuthUser = basicAuthUser;
	    dl.basicAuthPassword = basicAuthPassword;
	}
	// An empty result key makes the worker map the whole JSON object rather than one nested
	// member.
	dl.resultKey = "";
	request(dl, url, params);
    }
    
    public final void request(AWapiRequestDownloaderImpl dl, String url, HashMap params)
    {
	dl.synchronous = synchronous;
	
	if (basicAuthUser == null) {
	    dl.basicAuthUser = AWapiConfig.basicAuthUser;
	    dl.basicAuthPassword = AWapiConfig.basicAuthPassword;
	}
	
	if (url.indexOf("http://") != 0 && url.indexOf("https://") != 0) {
	    url = AWapiConfig.baseUrl + url;
	}
	
	// Non-empty params become a multipart form; each value must be a non-null String, or indexOf
	// and the cast fail.
	if(params != null && params.size()>0) {
	    MediaType MEDIA_TYPE_PNG = MediaType.parse("application/octet-stream");
	    
	    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
	    multipartBuilder.setType(MultipartBody.FORM);
	    Set<Map.Entry<String,String>> entrySet = params.entrySet();
	    Iterator iterator = entrySet.iterator();
	     while(iterator.hasNext()) {
	        Map.Entry<String,String> entry = (Map.Entry<String,String>)iterator.next();
	        String key = entry.getKey();
	        String value = entry.getValue();
	        if( value.indexOf("file://") == 0) {
	            String path = value.substring(7);
	            File file = new File(path);
	            RequestBody fileApart = RequestBody.create(MEDIA_TYPE_PNG, file);
	            multipartBuilder.addFormDataPart(key, file.getName() , fileApart);
	        } else {
	            multipartBuilder.addFormDataPart(key, value);
	        }
	    }
	    dl.body = multipartBuilder.build();
	}else {
	    FormBody.Builder bodyBuilder = new FormBody.Builder();
	    dl.body = bodyBuilder.build();
	}
	dl.body.toString();
	dl.url = url;
	dl.post = true;
	
	// The worker runs off the caller's thread, so listener callbacks arrive on this new thread,
	// not the caller's.
	Thread t = new Thread(dl);
	t.start();
	
	if (dl.synchronous) {
	    try {
		// An interrupt while waiting is only printed; the caller then returns before the worker
		// may have finished.
		t.join();
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	}
    }
}
