/*
 * Checks that Statistics forwards game events as the expected report lines in PrefsStore's REPORTS
 * preference, and that getMMChID reads the channel from a mmiap.xml resource. Main is set up first
 * so the reporting layer is initialised.
 */
package com.yi.daibird;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import com.dataeye.core.PrefsStore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	private Main main;

	@Before
	public void setUp() {
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	private static String reports() {
		return PrefsStore.getString(PrefsStore.REPORTS, "");
	}

	@Test
	public void gameStatisticsReachDataEye() {
		Statistics.onEvent("open_shop");
		Statistics.levelEvent("start", "1-1");
		Statistics.levelEvent("fail", "1-1");
		Statistics.levelEvent("finish", "1-1");
		// pay's first argument, 6, becomes the amount 6.0 in RMB; the other two arguments do not
		// appear in the line.
		Statistics.pay(6, 60, 1);
		Statistics.setCoinNum(120, "宝石");
		Statistics.buy("magnet", 2, 30);
		Statistics.itemGet("magnet", "道具", 1, "转盘");
		Statistics.use("magnet", 1, 0);
		assertTrue(reports().endsWith("DCAgent.onEvent,open_shop\n" + "DCLevels.begin,0,1-1\n"
				+ "DCLevels.fail,1-1,\n" + "DCLevels.complete,1-1\n"
				+ "DCVirtualCurrency.onChargeOnlySuccess,6.0,RMB,短代\n" + "DCCoin.setCoinNum,120,宝石\n"
				+ "DCItem.buy,magnet,消耗品,2,30,宝石\n" + "DCItem.get,magnet,道具,1,转盘\n" + "DCItem.use,magnet,消耗品,1,\n"));
	}

	@Test
	public void unknownLevelEventReportsNothing() {
		String before = reports();
		// restart is not one of start, fail or finish, so nothing is appended.
		Statistics.levelEvent("restart", "1-1");
		assertEquals(before, reports());
	}

	/** A context whose class loader serves the given mmiap.xml. */
	public static class ChannelContext extends ContextWrapper {
		public ChannelContext(Context base) {
			super(base);
		}
	}

	/**
	 * Defines a fresh copy of ChannelContext in a child loader whose every resource lookup returns
	 * xml, then wraps base in it. Code that reads mmiap.xml through the context's class loader
	 * therefore sees the given text.
	 */
	private static Context withMmiap(final String xml, Context base) throws Exception {
		final String name = ChannelContext.class.getName();
		final byte[] code = StatisticsTest.class.getClassLoader()
				.getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
		ClassLoader loader = new ClassLoader(StatisticsTest.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
				// Only ChannelContext is defined here. Every other class goes to the parent, so
				// the Context types stay compatible.
				return name.equals(className) ? defineClass(className, code, 0, code.length)
						: super.loadClass(className, resolve);
			}

			@Override
			public InputStream getResourceAsStream(String resource) {
				// Every resource name gets the same bytes, so the exact name the channel reader
				// asks for does not matter.
				return new ByteArrayInputStream(xml.getBytes());
			}
		};
		return (Context) loader.loadClass(name).getConstructor(Context.class).newInstance(base);
	}

	@Test
	public void channelComesFromMmiapAndDefaultsWhenEmpty() throws Exception {
		assertEquals("0000000001", Statistics.getMMChID(main));
		// The app's own resource gives 0000000001, while a blank channel element makes getMMChID
		// fall back to nine zeros.
		assertEquals("000000000", Statistics.getMMChID(withMmiap("<data><channel> </channel></data>", main)));
	}
}
