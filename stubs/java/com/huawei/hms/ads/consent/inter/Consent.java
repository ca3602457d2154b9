/*
 * Stand-in for the HMS ads consent SDK's Consent (an ad service, not rebuilt). There is no consent
 * server here, so requestConsentUpdate answers from this object's own state: on a device named
 * with addTestDeviceId, the debug setting says whether consent is needed (with no providers);
 * anywhere else the request fails.
 */
package com.huawei.hms.ads.consent.inter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.constant.DebugNeedConsent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Consent {
    private static Consent instance;
    private final String deviceId;
    private final Set<String> testDeviceIds = new HashSet<>();
    private DebugNeedConsent debugNeedConsent = DebugNeedConsent.DEBUG_DISABLED;

    @SuppressLint("HardwareIds")
    private Consent(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static synchronized Consent getInstance(Context context) {
        if (instance == null) {
            instance = new Consent(context.getApplicationContext());
        }
        return instance;
    }

    public void addTestDeviceId(String testDeviceId) {
        testDeviceIds.add(testDeviceId);
    }

    public void setDebugNeedConsent(DebugNeedConsent needConsent) {
        debugNeedConsent = needConsent;
    }

    public void requestConsentUpdate(ConsentUpdateListener listener) {
        if (debugNeedConsent != DebugNeedConsent.DEBUG_DISABLED && testDeviceIds.contains(deviceId)) {
            listener.onSuccess(ConsentStatus.UNKNOWN, debugNeedConsent == DebugNeedConsent.DEBUG_NEED_CONSENT,
                    new ArrayList<>());
        } else {
            listener.onFail("no consent server can be reached");
        }
    }
}
