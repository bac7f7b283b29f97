/*
 * Checks under Robolectric that creating NotificationService schedules a repeating wake-up alarm
 * with the "PLAY_DAIBIRD" action. Sending that alarm's intent must post notification 0 with the
 * game's icon and texts, auto-cancel, the default sound and a tap target of Main. Destroying the
 * service must then leave no alarms scheduled. The steps depend on this order: the notification
 * exists only after the alarm's intent is sent, and the last check only holds after teardown.
 */
package com.yi.daibird.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.yi.daibird.Main;
import com.yi.daibird.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	@Test
	public void alarmEveryThreeHoursPostsTheReminderThatOpensMain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours; the L keeps the product a long.
		assertEquals(3 * 60 * 60 * 1000L, alarm.getIntervalMs());
		assertEquals("PLAY_DAIBIRD", shadowOf(alarm.operation).getSavedIntent().getAction());

		alarm.operation.send();
		// Runs the work queued by send() on the main looper so the reminder is posted before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertEquals(R.drawable.icon, n.icon);
		assertEquals("【呆鸟】喊你来领好礼了", n.tickerText);
		assertEquals("【呆鸟】", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("领取奖励，点击进入>>", n.extras.getString(Notification.EXTRA_TEXT));
		// Masked, so other flags may also be set.
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		// Compared whole, so only the sound default may be set.
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		assertEquals(Main.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		service.destroy();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
