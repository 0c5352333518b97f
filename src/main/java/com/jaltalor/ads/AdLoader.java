/*
 * Fetches the ad configuration from a server and reports ad events back to it. initAds makes sure
 * a device id is stored, fetching one asynchronously if needed, and then calls requestConfig.
 * requestConfig builds a JSON payload of package, version, device ids, SDK level, model and ufrom,
 * RC4-encrypts it to Base64 and posts it to AdStrings.loginUrl. The decrypted reply is parsed into
 * AdResponse, and on success it replaces the shared static response, is written to a file, starts
 * AdManager loading and pushes values to App.setData. reportEventWithTag posts event records to
 * AdStrings.configUrl, but only after a valid response enables reporting.
 */
package com.jaltalor.ads;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.appkit.AppInfo;
import com.jaltalor.appkit.DeviceIdFetcher;
import com.jaltalor.appkit.Logger;
import com.jaltalor.appkit.Rc4Codec;
import com.jaltalor.game.App;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class AdLoader {
    /**
     * Shared by every caller and replaced wholesale by onResponse, so code should read this field
     * each time rather than keep an older reference.
     */
    public static AdResponse response = new AdResponse();

    /**
     * Called from the device-id callbacks once they have returned to the UI thread.
     */
    static void reloadAds() {
        requestConfig();
    }

    public static boolean isValid() {
        return response != null && response.valid;
    }

    public static void initAds(Activity activity) {
        // Both the success and failure callbacks end in reloadAds, so a failed id fetch still
        // leads to a config request, just without a stored id.
        if (TextUtils.isEmpty(AppInfo.getString(AdConstants.deviceIdKey))) {
            new DeviceIdFetcher().fetch(App.getInstance(), new DeviceIdFetcher.Callback() {
                @Override
                public void onSuccess(String id) {
                    Logger.i(StringDecoder.decode(new byte[0], "") + id);
                    // The id is cached in memory and persisted, so a later launch takes the else
                    // branch and requests config at once.
                    AdSwitches.cachedDeviceId = id;
                    AppInfo.saveString(AdConstants.deviceIdKey, id);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            AdLoader.reloadAds();
                        }
                    });
                }

                @Override
                public void onFailure(String msg) {
                    Logger.e(StringDecoder.decode(new byte[0], "") + msg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            AdLoader.reloadAds();
                        }
                    });
                }
            });
        } else {
            requestConfig();
        }
    }

    private static void requestConfig() {
        JSONObject jSONObject = new JSONObject();
        byte[] bArr = new byte[0];
        jSONObject.put(StringDecoder.decode(bArr, ""), AppInfo.getPackageName());
        jSONObject.put(StringDecoder.decode(bArr, ""), AppInfo.getVersionName());
        // getDeviceId and the next line both read the same stored key, but getDeviceId falls back
        // to the OAID library when it is empty, while cachedDeviceId keeps the empty value.
        jSONObject.put(StringDecoder.decode(bArr, ""), getDeviceId());
        AdSwitches.cachedDeviceId = AppInfo.getString(AdConstants.deviceIdKey);
        Logger.d(StringDecoder.decode(bArr, "") + AdSwitches.cachedDeviceId);
        jSONObject.put(StringDecoder.decode(bArr, ""), AdSwitches.cachedDeviceId);
        jSONObject.put(StringDecoder.decode(bArr, ""), Build.VERSION.SDK_INT);
        jSONObject.put(StringDecoder.decode(bArr, ""), Build.MODEL);
        jSONObject.put(StringDecoder.decode(bArr, ""), AppInfo.getString(AdConstants.ufromKey));
        Logger.v(StringDecoder.decode(bArr, "") + jSONObject.toJSONString());
        try {
            // If encoding fails, the catch below only logs the error: no request is sent and
            // response stays as it was.
            String encryptToBase64 = Rc4Codec.encryptToBase64(jSONObject.toJSONString(), Rc4Codec.defaultKey, StringDecoder.decode(bArr, ""));
            OkHttpUtils.postString().url(AdStrings.loginUrl).content(encryptToBase64).mediaType(MediaType.parse(StringDecoder.decode(bArr, ""))).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    Logger.v(StringDecoder.decode(new byte[0], "") + e);
                    // In debug builds a failed request still counts as a valid config
                    if (Logger.debug) {
                        AdLoader.response.code = 200;
                        AdLoader.response.valid = true;
                        App.getInstance().setData(100, 1);
                        return;
                    }
                    // The code is set to -1 but valid is left alone, so isValid keeps whatever the
                    // earlier state was.
                    AdLoader.response.code = -1;
                    // In release builds, 100 is still set to 1 when the package name starts with
                    // AdStrings.appKey.
                    if (AppInfo.getPackageName().startsWith(AdStrings.appKey)) {
                        App.getInstance().setData(100, 1);
                    }
                }

                @Override
                public void onResponse(String body, int id) {
                    try {
                        String json = Rc4Codec.decryptFromBase64(body, Rc4Codec.defaultKey, StringDecoder.decode(new byte[0], ""));
                        Logger.i(StringDecoder.decode(new byte[0], "") + json);
                        // Any failure in decrypting, parsing or the steps below jumps to the
                        // catch, which applies the same package-prefix rule as onError.
                        AdResponse adResponse = AppInfo.fromJson(json, AdResponse.class);
                        // The order is: replace the shared response, mark it valid, persist it,
                        // store ufrom, then load ads and publish values 301 to 303 before setting
                        // 100 to 1.
                        if (adResponse.code == 200) {
                            AdLoader.response = adResponse;
                            AdLoader.response.valid = true;
                            AppInfo.writeTextFile(JSONObject.toJSONString(AdLoader.response));
                            Logger.i(StringDecoder.decode(new byte[0], "") + AdLoader.response.adlist.toString());
                            // An empty ufrom leaves the previously stored value in place.
                            if (!TextUtils.isEmpty(adResponse.ufrom)) {
                                AppInfo.saveString(AdConstants.ufromKey, adResponse.ufrom);
                            }
                            AdManager.getInstance().loadAds();
                            App.getInstance().setData(301, AdLoader.response.data.c10);
                            App.getInstance().setData(302, AdLoader.response.data.c13);
                            App.getInstance().setData(303, AdLoader.response.data.c15);
                            App.getInstance().setData(100, 1);
                        } else if (adResponse.code == 300) {
                            if (Logger.debug) {
                                adResponse.code = 200;
                                AdLoader.response = adResponse;
                                AdLoader.response.valid = true;
                                App.getInstance().setData(100, 1);
                            } else {
                                App.getInstance().setData(100, -1);
                            }
                        } else {
                            // Any other code is only logged; response and the App data stay
                            // unchanged.
                            Logger.e(json);
                        }
                    } catch (Exception e) {
                        Logger.e(e);
                        if (AppInfo.getPackageName().startsWith(AdStrings.appKey)) {
                            App.getInstance().setData(100, 1);
                        }
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            Logger.e(e);
        }
    }

    public static void reportEvent(String unitId, int event) {
        reportEventWithTag(unitId, event, "");
    }

    /**
     * Two gates come before any network work: the config must be valid, and data.c01 must equal 1.
     * For example, c01 = 0 logs a warning and returns.
     */
    public static void reportEventWithTag(String unitId, int event, String tag) {
        if (!isValid()) {
            Logger.w(StringDecoder.decode(new byte[0], ""));
            return;
        }
        if (response.data == null || response.data.c01 != 1) {
            Logger.w(StringDecoder.decode(new byte[0], ""));
            return;
        }
        JSONObject jSONObject = new JSONObject();
        byte[] bArr = new byte[0];
        jSONObject.put(StringDecoder.decode(bArr, ""), unitId);
        jSONObject.put(StringDecoder.decode(bArr, ""), event);
        jSONObject.put(StringDecoder.decode(bArr, ""), tag);
        jSONObject.put(StringDecoder.decode(bArr, ""), getDeviceId());
        jSONObject.put(StringDecoder.decode(bArr, ""), AppInfo.getPackageName());
        jSONObject.put(StringDecoder.decode(bArr, ""), AppInfo.getVersionName());
        Logger.d(StringDecoder.decode(bArr, "") + jSONObject.toJSONString());
        try {
            String encryptToBase64 = Rc4Codec.encryptToBase64(jSONObject.toJSONString(), Rc4Codec.defaultKey, StringDecoder.decode(bArr, ""));
            // The server reply is ignored; a failed post is only logged, and the event is not
            // retried.
            OkHttpUtils.postString().url(AdStrings.configUrl).content(encryptToBase64).mediaType(MediaType.parse(StringDecoder.decode(bArr, ""))).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    Logger.e(response);
                }

                @Override
                public void onResponse(String body, int id) {
                }
            });
        } catch (UnsupportedEncodingException e) {
            Logger.e(e);
        }
    }

    /**
     * This method and reportEventQuiet only reach logEvent, which writes a debug log line and
     * sends nothing over the network.
     */
    public static void reportEventSimple(String placementKey, int event) {
        logEvent(placementKey, event, "", "");
    }

    public static void reportEventQuiet(String placementKey, int event, String tag) {
        logEvent(placementKey, event, tag, "");
    }

    public static void logEvent(String placementKey, int event, String tag, String extra) {
        Logger.d(StringDecoder.decode(new byte[0], "") + placementKey + StringDecoder.decode(new byte[0], "") + event + StringDecoder.decode(new byte[0], "") + tag + StringDecoder.decode(new byte[0], "") + extra);
    }

    /**
     * The stored id is preferred; the OAID fallback result is returned but not saved, so each call
     * with an empty store asks the library again.
     */
    public static String getDeviceId() {
        String deviceId = AppInfo.getString(AdConstants.deviceIdKey);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = com.github.gzuliyujiang.oaid.o00QO0O.o00QO0O(App.getInstance());
        }
        return deviceId;
    }
}
