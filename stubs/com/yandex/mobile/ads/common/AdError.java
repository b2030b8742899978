/* Stand-in for the Yandex Mobile Ads SDK (not served here): no ad ever fills. */
package com.yandex.mobile.ads.common;

public final class AdError {
}
