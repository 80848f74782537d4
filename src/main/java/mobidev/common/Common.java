/*
 * Static session fields, filled by MainActivity from preferences and by SignInFragment on sign-in.
 */
package mobidev.common;

public class Common {
	public static long USER_ID;
	public static String USERNAME;
	public static String DEVICE_ID;
	public static boolean checkLogined;
}
