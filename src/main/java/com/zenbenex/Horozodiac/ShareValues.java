/*
 * Holds fixed application-wide constants: an application code string, an orientation number and a
 * test-mode flag.
 */
package com.zenbenex.Horozodiac;

public class ShareValues {
    public static final String APPLICATION_CODE = "YOUR_APPLICATION_CODE";
    public static final int ORIENTATION = 2;
    public static final boolean TEST_MODE = false;
}
