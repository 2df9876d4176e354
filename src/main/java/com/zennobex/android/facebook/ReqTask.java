/*
 * Fetches the signed-in user's invitable friends from the Graph API, off the UI thread. Each entry
 * is reduced to id, name and picurl, and the resulting JSON array string goes to a Delegate on the
 * UI thread. Any request or parsing failure produces "".
 */
package com.zennobex.android.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReqTask extends AsyncTask<String, Void, String> {
	private static final String TAG="Platform";
	public interface Delegate {
        /**
         * Callback for when the request has finished.
         *
         * @param friends the invitable friends as a JSON array string, or an empty string
         */
        void execute(String friends);
    }
	private Delegate delegate = null;
	private ProgressDialog progress;
	/**
	 * The base host can be replaced through the facebook.graph system property.
	 */
	private String url = System.getProperty("facebook.graph", "https://graph.facebook.com") + "/v2.0/me/invitable_friends";

	
	public ReqTask(Activity act,Delegate delegate) {
		this.delegate = delegate;
	}
	
	protected void onPreExecute() {
        super.onPreExecute();
        
	}

    /**
     * params[0] must be the access token.
     */
    protected String doInBackground(String... params) {
    	//设置参数
    	List<BasicNameValuePair> reqParams = new LinkedList<BasicNameValuePair>();
    	reqParams.add(new BasicNameValuePair("limit", "2000"));
    	reqParams.add(new BasicNameValuePair("access_token", params[0]));
    	reqParams.add(new BasicNameValuePair("format", "json"));
    	reqParams.add(new BasicNameValuePair("sdk", "android"));
    	// Form encoding; a token of "a b" gives
    	// limit=2000&access_token=a+b&format=json&sdk=android.
    	String paramStr = URLEncodedUtils.format(reqParams, "UTF-8");
    	HttpGet getMethod = new HttpGet(url + "?" +paramStr);   	
    	
        HttpClient httpClient = new DefaultHttpClient(); 	
    	HttpResponse response; 
        try {
    		response = httpClient.execute(getMethod);
            // The status code is only logged. A body without a "data" array makes getJSONArray
            // throw, which ends in "".
            Log.i(TAG, "resCode = " + response.getStatusLine().getStatusCode()); 
            String body = EntityUtils.toString(response.getEntity(), "UTF-8"); 
            
            JSONObject reply = new JSONObject(body);
            JSONArray friends = new JSONArray();
            JSONArray data = reply.getJSONArray("data");
            // An input of {"id":"7","name":"Ann","picture":{"data":{"url":"u"}}} becomes
            // {"id":"7","name":"Ann","picurl":"u"}; a missing key throws and discards the whole
            // list.
            for (int i = 0; i < data.length(); ++i) {
            	JSONObject entry = new JSONObject();
            	JSONObject friend = (JSONObject) data.get(i);
        		entry.put("id", friend.getString("id"));
            	entry.put("name", friend.getString("name"));
            	JSONObject pictureData = friend.getJSONObject("picture").getJSONObject("data");
            	entry.put("picurl", pictureData.get("url"));
        		friends.put(entry);
            }
            return friends.toString();
        }
        catch (Exception e){   	
        } 
        finally {
        	// Runs on success and failure alike, releasing the client's connections.
        	httpClient.getConnectionManager().shutdown();
        }
        // Reached only after an exception was caught.
        return "";
    }
    
    protected void onPostExecute(String result) {
    	Log.i(TAG, "result:" + result);
    	// A null result would also be passed on as "", so the delegate always gets a string.
    	if (result == null)
    	{
    		delegate.execute("");
    	}
    	else
    	{
    		delegate.execute(result);
    	}
    }
}
