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
    public static AdResponse response = new AdResponse();

    static void reloadAds() {
        requestConfig();
    }

    public static boolean isValid() {
        return response != null && response.valid;
    }

    public static void initAds(Activity activity) {
        if (TextUtils.isEmpty(AppInfo.getString(AdConstants.deviceIdKey))) {
            new DeviceIdFetcher().fetch(App.getInstance(), new DeviceIdFetcher.Callback() {
                @Override
                public void onSuccess(String str) {
                    Logger.i(StringDecoder.decode(new byte[0], "") + str);
                    AdSwitches.cachedDeviceId = str;
                    AppInfo.saveString(AdConstants.deviceIdKey, str);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            AdLoader.reloadAds();
                        }
                    });
                }

                @Override
                public void onFailure(String str) {
                    Logger.e(StringDecoder.decode(new byte[0], "") + str);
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
        jSONObject.put(StringDecoder.decode(bArr, ""), getDeviceId());
        AdSwitches.cachedDeviceId = AppInfo.getString(AdConstants.deviceIdKey);
        Logger.d(StringDecoder.decode(bArr, "") + AdSwitches.cachedDeviceId);
        jSONObject.put(StringDecoder.decode(bArr, ""), AdSwitches.cachedDeviceId);
        jSONObject.put(StringDecoder.decode(bArr, ""), Build.VERSION.SDK_INT);
        jSONObject.put(StringDecoder.decode(bArr, ""), Build.MODEL);
        jSONObject.put(StringDecoder.decode(bArr, ""), AppInfo.getString(AdConstants.ufromKey));
        Logger.v(StringDecoder.decode(bArr, "") + jSONObject.toJSONString());
        try {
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
                    AdLoader.response.code = -1;
                    if (AppInfo.getPackageName().startsWith(AdStrings.appKey)) {
                        App.getInstance().setData(100, 1);
                    }
                }

                @Override
                public void onResponse(String str, int i) {
                    try {
                        String decryptFromBase642 = Rc4Codec.decryptFromBase64(str, Rc4Codec.defaultKey, StringDecoder.decode(new byte[0], ""));
                        Logger.i(StringDecoder.decode(new byte[0], "") + decryptFromBase642);
                        AdResponse adResponse = AppInfo.fromJson(decryptFromBase642, AdResponse.class);
                        if (adResponse.code == 200) {
                            AdLoader.response = adResponse;
                            AdLoader.response.valid = true;
                            AppInfo.writeTextFile(JSONObject.toJSONString(AdLoader.response));
                            Logger.i(StringDecoder.decode(new byte[0], "") + AdLoader.response.adlist.toString());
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
                            Logger.e(decryptFromBase642);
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

    public static void reportEvent(String str, int i) {
        reportEventWithTag(str, i, "");
    }

    public static void reportEventWithTag(String str, int i, String str2) {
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
        jSONObject.put(StringDecoder.decode(bArr, ""), str);
        jSONObject.put(StringDecoder.decode(bArr, ""), i);
        jSONObject.put(StringDecoder.decode(bArr, ""), str2);
        jSONObject.put(StringDecoder.decode(bArr, ""), getDeviceId());
        jSONObject.put(StringDecoder.decode(bArr, ""), AppInfo.getPackageName());
        jSONObject.put(StringDecoder.decode(bArr, ""), AppInfo.getVersionName());
        Logger.d(StringDecoder.decode(bArr, "") + jSONObject.toJSONString());
        try {
            String encryptToBase64 = Rc4Codec.encryptToBase64(jSONObject.toJSONString(), Rc4Codec.defaultKey, StringDecoder.decode(bArr, ""));
            OkHttpUtils.postString().url(AdStrings.configUrl).content(encryptToBase64).mediaType(MediaType.parse(StringDecoder.decode(bArr, ""))).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    Logger.e(response);
                }

                @Override
                public void onResponse(String str3, int i2) {
                }
            });
        } catch (UnsupportedEncodingException e) {
            Logger.e(e);
        }
    }

    public static void reportEventSimple(String str, int i) {
        logEvent(str, i, "", "");
    }

    public static void reportEventQuiet(String str, int i, String str2) {
        logEvent(str, i, str2, "");
    }

    public static void logEvent(String str, int i, String str2, String str3) {
        Logger.d(StringDecoder.decode(new byte[0], "") + str + StringDecoder.decode(new byte[0], "") + i + StringDecoder.decode(new byte[0], "") + str2 + StringDecoder.decode(new byte[0], "") + str3);
    }

    public static String getDeviceId() {
        String string2 = AppInfo.getString(AdConstants.deviceIdKey);
        if (TextUtils.isEmpty(string2)) {
            string2 = com.github.gzuliyujiang.oaid.o00QO0O.o00QO0O(App.getInstance());
        }
        return string2;
    }
}
