// Stand-in for the Facebook Audience Network SDK, which no registry here serves: ad services are
// not rebuilt. Only the members the app calls.
package com.facebook.ads;

public class AdError {
}
