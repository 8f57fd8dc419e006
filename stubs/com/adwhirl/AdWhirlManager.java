/*
 * Stand-in for the AdWhirl ad SDK, which no registry serves: the setting that the activities make.
 * No ad configuration is ever fetched, so there is nothing to expire.
 */
package com.adwhirl;

public class AdWhirlManager {
	public static void setConfigExpireTimeout(long timeout) {
	}
}
