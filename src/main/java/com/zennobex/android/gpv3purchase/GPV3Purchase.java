/*
 * Binds to the Play Store's in-app billing service as soon as an instance is built, and gives the
 * owning activity a filter for purchase results and a way to release the binding. The same
 * mServiceConn object goes to both bindService and unbindService, and its callbacks only log.
 * mBound holds what bindService returned and is cleared once unbound, so free() does nothing when
 * binding failed or when it is called a second time.
 */
package com.zennobex.android.gpv3purchase;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * The connection to the Google Play billing service (in-app billing version 3).
 */
public class GPV3Purchase
{
	private static final String TAG = "GPV3Purchase";

	/** Request code of this class's own purchase intents. */
	public static final int REQUEST_CODE = 10001;

	private Activity mActivity = null;
	private boolean mBound = false;

	private ServiceConnection mServiceConn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			Log.i(TAG, "billing service connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Log.i(TAG, "billing service disconnected");
		}
	};

	public GPV3Purchase(Activity activity)
	{
		mActivity = activity;

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// setPackage limits the implicit intent to the Play Store package; BIND_AUTO_CREATE lets
		// the system start the service for this binding.
		mBound = mActivity.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Takes only results of this class's own requests and says whether it took one.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other request code returns false at once, so the caller can hand that result
		// elsewhere.
		if (requestCode != REQUEST_CODE) return false;

		Log.i(TAG, "purchase result:" + resultCode);
		return true;
	}

	/**
	 * Releases the billing service connection taken by the constructor.
	 */
	public void free()
	{
		if (mBound)
		{
			mActivity.unbindService(mServiceConn);
			mBound = false;
		}
	}
}
