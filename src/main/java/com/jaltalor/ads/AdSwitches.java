/*
 * Turns the integer switches in AdLoader.response.data into on/off answers and raw values for each
 * ad format. Each format also has a unit id, retry counts and fixed layout values. The isX checks
 * call AdLoader.isValid() before touching the response and report false when it is not valid. The
 * plain getters read the response without that guard, so they rely on AdLoader.response already
 * being set.
 */
package com.jaltalor.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.appkit.AppInfo;
import com.jaltalor.game.App;

public class AdSwitches {

    public static String cachedAdId;
    public static String cachedDeviceId;

    // Flag kept in the preferences file named after the package
    public static boolean isPrefFlagSet() {
        // getBoolean returns false when the key has never been written.
        SharedPreferences prefs = App.getInstance().getSharedPreferences(
                App.getInstance().getPackageName(),
                Context.MODE_PRIVATE
        );
        return prefs.getBoolean(AdConstants.configKey29, false);
    }

    /**
     * The && short-circuits, so data.c13 is read only after isValid() succeeds.
     */
    public static boolean isSplashEnabled() {
        return AdLoader.isValid() && AdLoader.response.data.c13 != 0;
    }

    /**
     * Reads the same c11 switch as ExitConfig.isExitEnabled, so the two always agree.
     */
    public static boolean isInterstitialEnabled() {
        return AdLoader.isValid() && AdLoader.response.data.c11 != 0;
    }

    public static boolean isRewardEnabled() {
        return AdLoader.isValid() && AdLoader.response.data.c12 != 0;
    }

    /**
     * The test is inverted. An invalid response gives false, so it never reports native as
     * disabled. A valid response with c15 = 0 gives true, and c15 = 3 gives false.
     */
    public static boolean isNativeDisabled() {
        return AdLoader.isValid() && AdLoader.response.data.c15 == 0;
    }

    public static final class BannerConfig {
        public static final FxGravity bannerGravity = FxGravity.LEFT_OR_TOP;

        public static int getBannerType() {
            // Returns the raw c08 value with no isValid guard, so AdLoader.response and its data
            // must be non-null.
            return AdLoader.response.data.c08;
        }

        public static boolean isBannerEnabled() {
            return AdLoader.isValid() && AdLoader.response.data.c08 != 0;
        }
        // Screen width in pixels, minus a 0dp margin
        public static int getBannerWidth() {
            // widthPixels is the width of the current display, so the result follows rotation.
            DisplayMetrics metrics = App.getInstance().getResources().getDisplayMetrics();
            return metrics.widthPixels - AppInfo.dpToPx(App.getInstance(), 0.0F);
        }

        public static int getBannerHeight() {
            // 180dp is converted to pixels, so the height scales with screen density.
            return AppInfo.dpToPx(App.getInstance(), 180.0F);
        }
        public static String bannerUnitId = StringDecoder.decode(new byte[]{}, "");
        public static int bannerRetryCount = 2;
    }

    public static final class SplashConfig {
        public static String splashUnitId = StringDecoder.decode(new byte[]{}, "");
        /**
         * A timeout in seconds, kept as a mutable static so callers can change it.
         */
        public static int splashTimeoutSeconds = 7;

        public static int getSplashStyle() {
            return AdLoader.response.data.c02;
        }

        public static boolean isSplashActive() {
            return AdLoader.isValid() && AdLoader.response.data.c02 != 0;
        }
    }

    public static final class InterstitialConfig {
        public static String interstitialUnitId = StringDecoder.decode(new byte[]{}, "");
        public static int interstitialFrequency = 0;

        public static boolean isInterstitialActive() {
            return AdLoader.isValid() && AdLoader.response.data.c04 != 0;
        }

        public static boolean isAlwaysAllowed() {
            // Always true, whatever the server response says.
            return true;
        }
    }

    public static final class RewardConfig {
        public static String rewardUnitId = StringDecoder.decode(new byte[]{}, "");
        public static int rewardRetryCount = 2;

        public static int getRewardLimit() {
            // Raw c05 value with no isValid guard.
            return AdLoader.response.data.c05;
        }
        public static boolean isRewardFullscreenEnabled() {
            return AdLoader.isValid() && AdLoader.response.data.c03 != 0;
        }
         public static boolean isRewardVideoEnabled() {
            return AdLoader.isValid() && AdLoader.response.data.c09 != 0;
        }
        public static boolean isRewardPlayableEnabled() {
            // Reads c09, the same switch as isRewardVideoEnabled, so the two results always match.
            return AdLoader.isValid() && AdLoader.response.data.c09 != 0;
        }

        public static int getRewardPriority() {
            // Raw c14 value with no isValid guard.
            return AdLoader.response.data.c14;
        }
    }

    public static final class NativeConfig {
        public static String nativeUnitId = StringDecoder.decode(new byte[]{}, "");
        public static int nativeRetryCount = 2;

        public static int getNativeStyle() {
            return AdLoader.response.data.c07;
        }

        public static boolean isNativeEnabled() {
            return AdLoader.isValid() && AdLoader.response.data.c07 != 0;
        }
    }

    public static final class FeedConfig {
        public static String feedUnitId = StringDecoder.decode(new byte[]{}, "");
        public static int feedRetryCount = 2;

        public static int getFeedStyle() {
            // Raw c06 value with no isValid guard.
            return AdLoader.response.data.c06;
        }
    }

    public static final class FloatPosition {
        public static final FxGravity floatingGravity = FxGravity.LEFT_OR_TOP;
    }

    public static final class ExitConfig {
        public static boolean isExitEnabled() {
            return AdLoader.isValid() && AdLoader.response.data.c11 != 0;
        }

        public static boolean isExitAdAllowed() {
            // Always false, so it can be false while isExitEnabled is true.
            return false;
        }
    }
}
