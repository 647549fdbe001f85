// Stand-in for the Facebook Audience Network SDK, compiled with the app. No ad server is behind it:
// every load ends in "no fill".
package com.facebook.ads;

public interface Ad {
}
