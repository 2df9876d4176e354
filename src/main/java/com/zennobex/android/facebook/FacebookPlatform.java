/*
 * Connects a native game library to the Facebook SDK: the public entry points post messages to a
 * Handler, and the Handler runs the matching do* method on the thread that built this object.
 * Results from the SDK login callbacks and from ReqTask are not sent straight to native code; they
 * are parked in fields and handed over only when the game polls update(). isGameCalled decides
 * whether a finished login is reported through nativeOnLoginDone or instead starts an
 * invitable-friends fetch. The activity must forward its activity results to handleActivityResult
 * so that login results reach the registered callback.
 */
package com.zennobex.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Session;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class FacebookPlatform
{
	private CallbackManager callbackManager;
	
	/**
	 * Runs once when the class is initialised, so the native methods declared at the bottom are
	 * bound before any instance calls them.
	 */
	static
    {
    	System.loadLibrary("jgxfacebook");
    }
    
    private Activity mMainActivity = null;
    private final String TAG = "FacebookPlatform";
    
    private String invitableFriends = null;
    private Handler mHandler = null;
    private boolean isGameCalled = false;

	public FacebookPlatform(Activity activity)
    {
        mMainActivity = activity;
        // A Handler built without a Looper argument binds to the looper of the constructing
        // thread, so the constructor must run on a thread that has one, normally the UI thread.
        mHandler = new Handler()
        {
        	@Override
        	public void handleMessage(Message msg)
        	{
        		// Any other what value is ignored; each case expects msg.obj to be a String[] at
        		// least as long as the indices it reads.
        		switch (msg.what)
        		{
	        		case kLogin:
	        			doLogin((Collection<String>)msg.obj);
	        			break;
	        		case kInvite:
	        		{
	        			String[] params = (String[]) msg.obj;
	            		doInvite(params[0], params[1]);
	        			break;
	        		}
	        		case kShare:
	        		{
	        			String[] params = (String[]) msg.obj;
	            		doShare(params[0], params[1], params[2], params[3]);
	            		break;
	        		}
	        		case kInviteFriends:
	        		{
	        			String[] params = (String[]) msg.obj;
	            		doInviteFriends(params[0], params[1]);
	            		break;
	        		}
        		}
        	}
        };
        
        // initSDK creates callbackManager, which handleActivityResult dereferences, so it must run
        // before any activity result can arrive.
        initSDK();
        setJavaObject();
    }
    
    public void onResume()
    {
		AppEventsLogger.activateApp(mMainActivity);
    }
    
    /**
     * Returns true when the callback manager consumed the result; a login result then reaches the
     * LoginManager callback registered in initSDK.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
    	return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * These are constant variables, which is why the constructor's switch can use them as case
     * labels.
     */
    private final int kLogin = 1;
    private final int kInvite = 2;
    private final int kShare = 3;
    private final int kInviteFriends = 4;
    
    public void login(String[] permissions)
    {
    	// Marks the coming login as game-initiated, so the callbacks report it through update()
    	// rather than fetching friends.
    	isGameCalled = true;
    	mHandler.obtainMessage( kLogin, Arrays.asList(permissions)).sendToTarget();
    }

    /**
     * ReqTask stores its result in invitableFriends when it finishes; a null token stores "" at
     * once, so update() still delivers an empty answer.
     */
    public void requestInvitableFriends(final String token)
    {
    	if (token != null)
    	{
	        new ReqTask(mMainActivity, new ReqTask.Delegate() {
		        public void execute(String friends) {
		        	invitableFriends = friends;
		        }
		    }).execute(token);
    	}
    	else
    	{
    		invitableFriends = "";
    	}
	}
    /**
     * With a current token, the fetch starts on the UI thread, where an AsyncTask must be
     * executed. Without one, a login is posted while isGameCalled stays false, so onSuccess goes
     * on to fetch the friends.
     */
    public void getInvitableFriends()
    {
    	final AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	if ( accessToken != null )
    	{
    		mMainActivity.runOnUiThread(new Runnable()
    		{
				@Override
				public void run()
				{
					requestInvitableFriends(accessToken.getToken());
				}
    		});
    	}
    	else
    	{
    		mHandler.obtainMessage( kLogin, Arrays.asList("public_profile", "user_friends")).sendToTarget();
    	}
    }
    
    public void logout()
    {
    	LoginManager.getInstance().logOut();
    }
    
    public String getToken()
    {
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	Log.i(TAG, "getToken():" + (accessToken != null));
    	// For token abc this returns {"type":"facebook","token":"abc"}; with no token it returns
    	// "".
    	return ((accessToken!=null)?( "{\"type\":\"facebook\",\"token\":\""+ accessToken.getToken() + "\"}"):"");
    }
    
    public boolean isLogined()
    {
    	return (AccessToken.getCurrentAccessToken() != null);
    }
    public void inviteFriends(String id, String message)
    {
    	mHandler.obtainMessage( kInviteFriends, new String[]{id, message} ).sendToTarget();
    }
    public void invite(String appLinkUrl, String previewImageUrl)
    {
    	mHandler.obtainMessage( kInvite, new String[]{appLinkUrl, previewImageUrl} ).sendToTarget();
    }
    public void share(String title, String desc, String contenturl, String imageurl)
    {
    	mHandler.obtainMessage( kShare, new String[]{title, desc, contenturl, imageurl} ).sendToTarget();
    }
    
    /**
     * Written by the login callbacks and read and cleared by update().
     */
    boolean mLoginStatusChanged = false;
    boolean mLoginStatus = false;
	/**
	 * Polled by the game. Each pending result is delivered once and then cleared; for example,
	 * after a cancelled game login the next call passes 0 to nativeOnLoginDone.
	 */
	public void update()
	{
		if ( mLoginStatusChanged )
		{
			mLoginStatusChanged = false;
			nativeOnLoginDone( mLoginStatus?1:0 );
		}
		
		// null means nothing is pending, while "" is a real pending result meaning no friends.
		if (invitableFriends != null)
    	{
    		nativeReturnInvitableFriends( invitableFriends );
    		invitableFriends = null;
    	}
	}

	private void initSDK()
	{
		FacebookSdk.sdkInitialize(mMainActivity.getApplicationContext());
		
		callbackManager = CallbackManager.Factory.create();
	
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>()
				{
					@Override
					public void onSuccess(LoginResult loginResult)
					{
						Log.d(TAG, "LoginManager.onSuccess");
						if (isGameCalled)
						{
							isGameCalled = false;
							mLoginStatusChanged = true;
							mLoginStatus = true;
						}
						else
						{
							// A login that the game did not start comes from getInvitableFriends,
							// so the fetch continues with the new token.
							requestInvitableFriends(AccessToken.getCurrentAccessToken().getToken());
						}
					}
	
					@Override
					public void onCancel()
					{
						Log.d(TAG, "LoginManager.onCancel");
						if (isGameCalled)
						{
							isGameCalled = false;
							mLoginStatusChanged = true;
							mLoginStatus = false;
						}
						else
						{
							// The failed fetch still stores "", so native code gets an answer
							// instead of waiting.
							requestInvitableFriends(null);
						}
					}
	
					@Override
					public void onError(FacebookException exception)
					{
						Log.d(TAG, "LoginManager.onError", exception);
						if (isGameCalled)
						{
							isGameCalled = false;
							mLoginStatusChanged = true;
							mLoginStatus = false;
						}
						else
						{
							requestInvitableFriends(null);
						}
					}
	
				});
		
		// Only logs the share outcome.
		shareCallback = new FacebookCallback<Sharer.Result>()
		{
			@Override
			public void onCancel()
			{
				Log.d(TAG, "shareCallback.Canceled");
			}
	
			@Override
			public void onError(FacebookException error)
			{
				Log.d(TAG, String.format("shareCallback.Error: %s", error.toString()));
			}
	
			@Override
			public void onSuccess(Sharer.Result result)
			{
				Log.d(TAG, "shareCallback.Success result.getPostId():" + result.getPostId());
			}
		};
	}

	private void doLogin(Collection<String> permissions)
    {
		Log.i(TAG, "login permissions:" + permissions);
    	// The outcome arrives later through handleActivityResult, the callbackManager and the
    	// callback registered in initSDK.
    	LoginManager.getInstance().logInWithReadPermissions(mMainActivity, permissions);
    }
	
	private FacebookCallback<Sharer.Result> shareCallback;
	public void doInvite(String appLinkUrl, String previewImageUrl)
	{
		Log.i(TAG, "invite appLinkUrl:" + appLinkUrl + ",previewImageUrl:" + previewImageUrl);
		AppInviteContent.Builder builder = new AppInviteContent.Builder();
		// A null or empty argument is skipped, so the builder keeps its default for that field.
		if(!TextUtils.isEmpty(appLinkUrl)) {
			builder.setApplinkUrl(appLinkUrl);
		}
		if(!TextUtils.isEmpty(previewImageUrl)) {
			builder.setPreviewImageUrl(previewImageUrl);
		}		
		
		AppInviteContent content = builder.build(); 	
		AppInviteDialog.show(mMainActivity, content);
	}
	
	public void doInviteFriends(String id, String message)
	{
		Log.i(TAG, "invite id:" + id + ",message:" + message);
		Bundle params = new Bundle();
		
	    params.putString("message", message);          //要邀请朋友的消息
	    
		WebDialog.RequestsDialogBuilder requestsDialogBuilder = 
	    new WebDialog.RequestsDialogBuilder(mMainActivity, Session.getActiveSession(), params);
		
		// id is passed as the request's recipient.
		requestsDialogBuilder.setTo(id);
		WebDialog requestDialog = requestsDialogBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {

		    @Override
		    public void onComplete(Bundle values, FacebookException error) {
		    	// Only logs the returned keys and values; the error argument is not examined.
		    	if ( values != null)
		    	{
			    	final Iterator<String> keys = values.keySet().iterator();
				    while (keys.hasNext())
				    {
				        final String key = keys.next();
				        Log.v(TAG, key + "-->" + values.get(key));
				    }
		    	}
		    }
		}).build();
		requestDialog.show();
	}

	/**
	 * Follows the doInvite pattern: each empty or null field is left unset, and the URLs are
	 * parsed with Uri.parse before the dialog is shown.
	 */
	public void doShare(String title, String desc, String contenturl, String imageurl)
	{
		Log.i(TAG, "share title:" + title + ",desc:" + desc + ",contenturl:" + contenturl + ",imageurl:" + imageurl);
		ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
		if(!TextUtils.isEmpty(title)) {
			builder.setContentTitle(title);
		}
		if(!TextUtils.isEmpty(desc)) {
			builder.setContentDescription(desc);
		}
		if(!TextUtils.isEmpty(contenturl)) {
			builder.setContentUrl(Uri.parse(contenturl));
		}
		if(!TextUtils.isEmpty(imageurl)) {
			builder.setImageUrl(Uri.parse(imageurl));
		}		
		
		ShareLinkContent linkContent = builder.build(); 	
		ShareDialog.show(mMainActivity, linkContent);
	}
    // ===========================================================
    // Native functions
    // ===========================================================
	private native void setJavaObject();
	/**
	 * 1 means login succeeded; 0 covers both cancel and error.
	 */
	private native void nativeOnLoginDone(int status);
	/**
	 * Receives a JSON array string of id, name and picurl entries, or "" on failure.
	 */
	private native void nativeReturnInvitableFriends(String friends);
}
