// Stand-in for the Facebook SDK's FacebookError (a sign-in service, not rebuilt here).
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
