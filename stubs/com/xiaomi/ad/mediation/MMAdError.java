package com.xiaomi.ad.mediation;

/**
 * Stand-in for Xiaomi's ad mediation SDK (an ad service, not rebuilt): why a load failed.
 */
public class MMAdError {
    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError(" + errorCode + ", " + errorMessage + ")";
    }
}
