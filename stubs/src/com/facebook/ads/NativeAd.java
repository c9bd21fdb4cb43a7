// Stand-in for the Facebook Audience Network native ad, which no registry serves.
package com.facebook.ads;

public class NativeAd {
}
