/*
 * Stand-in for the HMS ads consent SDK's DebugNeedConsent (an ad service, not rebuilt).
 */
package com.huawei.hms.ads.consent.constant;

public enum DebugNeedConsent {
    DEBUG_DISABLED, DEBUG_NEED_CONSENT, DEBUG_NOT_NEED_CONSENT
}
