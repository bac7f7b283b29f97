/*
 * Maps a command name to a string result; only "telecommunication" yields a value, and every other
 * name returns empty.
 */
package com.yi.daibird;

import com.alrerix.common.Func;

public class Cmd {
	static public String strcmd(String cmd, String strValue1, String strValue2,
			String strValue3, String strValue4, String strValue5) {
		String strrst = "";
		if (cmd.equals("telecommunication")) {
			strrst = Func.getTelecommunication(Main.m_instance);
		}

		else {
			strrst = "";
		}

		return strrst;
	}
}
