/*
 * Bit flags: Badge, Alert and Sound are separate bits, and All (7) equals 1|2|4.
 */
package com.welteno.mocha.support;

public abstract class UIRemoteNotificationType {
	public final static int None  = 0;
	public final static int Badge = 1;
	public final static int Alert = 2;
	public final static int Sound = 4;
	public final static int All = 7;
}
