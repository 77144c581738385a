// Stand-in for the Facebook SDK's DialogError (a sign-in service, not rebuilt here).
package com.facebook.android;

public class DialogError extends Throwable {
}
