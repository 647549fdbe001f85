/*
 * Holds one public string constant, newAdmob, for other classes to read.
 */
package com.evnonex.audiovideomix;

public class Utilities {
    public static final String newAdmob = "YOUR_LAUNCH_NATIVE_AD_UNIT_ID";
}
