/*
 * Checks every ad switch against the AdData field it reads. A switch must be off in a fresh valid
 * config, on once its field is 1, and off again when the response is marked invalid. The
 * native-disabled check is negated, so it alone still reads true after the config turns invalid.
 */
package com.jaltalor.ads;

import static org.junit.Assert.assertEquals;

import com.jaltalor.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdSwitchesTest {
    @Test
    public void eachSwitchIsOnOnlyWithAValidConfigThatSetsItsField() throws Exception {
        // The keys are the suppliers themselves, so two switches that read one field, such as c09
        // or c11, stay separate entries. The field name serves as the assertion message.
        Map<BooleanSupplier, String> fields = new LinkedHashMap<>();
        fields.put(AdSwitches::isSplashEnabled, "c13");
        fields.put(AdSwitches::isInterstitialEnabled, "c11");
        fields.put(AdSwitches::isRewardEnabled, "c12");
        fields.put(AdSwitches.BannerConfig::isBannerEnabled, "c08");
        fields.put(AdSwitches.SplashConfig::isSplashActive, "c02");
        fields.put(AdSwitches.InterstitialConfig::isInterstitialActive, "c04");
        fields.put(AdSwitches.RewardConfig::isRewardFullscreenEnabled, "c03");
        fields.put(AdSwitches.RewardConfig::isRewardVideoEnabled, "c09");
        fields.put(AdSwitches.RewardConfig::isRewardPlayableEnabled, "c09");
        fields.put(AdSwitches.NativeConfig::isNativeEnabled, "c07");
        fields.put(AdSwitches.ExitConfig::isExitEnabled, "c11");
        // Without a valid config the native ads are not disabled.
        fields.put(() -> !AdSwitches.isNativeDisabled(), "c15");
        for (Map.Entry<BooleanSupplier, String> entry : fields.entrySet()) {
            // The first assertion needs the field back at 0, which each round gets from a new
            // validConfig.
            AdResponse response = Host.validConfig();
            String field = entry.getValue();
            assertEquals(field, false, entry.getKey().getAsBoolean());
            // Sets the int field by its name through reflection.
            AdResponse.AdData.class.getField(field).setInt(response.data, 1);
            assertEquals(field, true, entry.getKey().getAsBoolean());
            response.valid = false;
            assertEquals(field, field.equals("c15"), entry.getKey().getAsBoolean());
        }
    }
}
