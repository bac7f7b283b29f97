/*
 * Unbound service that, when created, schedules a repeating wake-up alarm sending the broadcast
 * action PLAY_DAIBIRD every three hours, and cancels that alarm when destroyed. The PendingIntent
 * kept in m_pi is the state shared between notificationTask and onDestroy.
 */
package com.yi.daibird.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class NotificationService extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind to this service; it can only be started.
		return null;
	}
	
	@Override
	public void onCreate()
	{
		Log.i("YILOG", "NotificationService,onCreate");
		notificationTask();
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		Log.i("YILOG", "NotificationService,onDestroy");
		if (m_pi != null)
		{
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(m_pi);
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i("YILOG", "NotificationService,onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Kept so onDestroy cancels the same alarm; it stays null if notificationTask never ran.
	 */
	private PendingIntent m_pi = null;

	private void notificationTask()
	{
		Intent intent = new Intent("PLAY_DAIBIRD");

		m_pi = PendingIntent.getBroadcast(this, 0, intent, 0);

		AlarmManager am = (AlarmManager)this.getSystemService(ALARM_SERVICE);
		// 1000 * 60 * 60 * 3 = 10,800,000 ms, well within int range. The first alarm fires one
		// interval after now, not immediately.
		long interval = 1000 * 60 * 60 * 3;//3小时
		// RTC_WAKEUP wakes the device at each trigger time.
		am.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+interval,interval,m_pi);
	}
}
