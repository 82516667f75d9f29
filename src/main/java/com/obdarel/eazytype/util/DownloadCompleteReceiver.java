/*
 * Relays download progress from a broadcast to MainActivity: it copies the currentIndex and
 * totalCount extras into a new intent, marks that intent fromReceiver, and starts the activity.
 */
package com.obdarel.eazytype.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdarel.eazytype.spanish.free.MainActivity;

public class DownloadCompleteReceiver extends BroadcastReceiver 
{

	public DownloadCompleteReceiver()
	{
	}
	
	/**
	 *  On reception of intent, forward the current index and total count of download data to MainActivity
	 */
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// If an extra is missing, the index reads as 0 and the total as -1.
		int index = intent.getIntExtra("currentIndex",0 );
		int count = intent.getIntExtra("totalCount",-1);

		Intent mainIntent = new Intent(context, MainActivity.class);
		mainIntent.putExtra("currentIndex", index);
		mainIntent.putExtra("totalCount", count);
		mainIntent.putExtra("fromReceiver", true);
		
		// NEW_TASK is needed because a receiver's context is not an activity.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		context.startActivity(mainIntent);
	}
}
