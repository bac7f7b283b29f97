package com.yi.daibird;

import com.yi.daibird.notification.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric hosts the game. Builds Main through create, start and resume
 * (MyApplication first), then creates the NotificationService that Main asked to start.
 * Run by the README's start command; the test run leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Robolectric.buildActivity(Main.class).create().start().resume();
		// Robolectric records Main's start request without running the service, so the service is
		// created here.
		Robolectric.buildService(NotificationService.class).create();
	}
}
