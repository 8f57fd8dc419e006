/*
 * Stand-in for the AdWhirl ad SDK, which no registry serves: the switch that the activities set.
 * No ad is ever requested, test or not.
 */
package com.adwhirl;

public class AdWhirlTargeting {
	public static void setTestMode(boolean testMode) {
	}
}
