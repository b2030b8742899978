/* Stand-in for the Yandex Mobile Ads SDK (not served here): no ad ever fills. */
package com.yandex.mobile.ads.common;

public final class AdRequestError {
    public static final int CODE_NO_FILL = 4;
    private final String adUnitId;

    public AdRequestError(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getCode() {
        return CODE_NO_FILL;
    }

    public String getDescription() {
        return "No fill for " + adUnitId;
    }
}
