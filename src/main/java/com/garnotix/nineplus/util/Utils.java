/*
 * Reports whether a user is signed in, from Common.checkLogined.
 */
package com.garnotix.nineplus.util;

import mobidev.common.Common;

public class Utils {
	public static boolean isLogined() {
		return Common.checkLogined;
	}
}
