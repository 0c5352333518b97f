package com.jaltalor.appkit;

import android.content.Context;
import android.text.TextUtils;

import com.StringDecoder;
import com.github.gzuliyujiang.oaid.o00QO0O;

/**
 * Asks the OAID library for the device's advertising id and answers at once.
 */
public class DeviceIdFetcher {
    public interface Callback {
        void onSuccess(String id);

        void onFailure(String msg);
    }

    public void fetch(Context context, Callback callback) {
        String id = o00QO0O.o00QO0O(context);
        if (TextUtils.isEmpty(id)) {
            callback.onFailure(StringDecoder.decode(new byte[]{}, ""));
        } else {
            callback.onSuccess(id);
        }
    }
}
