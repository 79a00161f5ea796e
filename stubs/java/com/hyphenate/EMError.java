// Stands in for the IM SDK's error codes (the numbers ChatUtils.getErrorMsg knows).
package com.hyphenate;

public class EMError {
	public static final int INVALID_USER_NAME = 101;
	public static final int USER_NOT_LOGIN = 201;
	public static final int USER_AUTHENTICATION_FAILED = 202;
	public static final int USER_ALREADY_EXIST = 203;
	public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
	public static final int USER_REMOVED = 207;
	public static final int FILE_NOT_FOUND = 400;
}
