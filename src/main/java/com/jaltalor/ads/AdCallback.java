package com.jaltalor.ads;

/**
 * What a slot tells of its ad: loaded, failed, closed, clicked, shown.
 */
public interface AdCallback {
    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onClosed();

    void onClicked();

    void onExposed();
}
