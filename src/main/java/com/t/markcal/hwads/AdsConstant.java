package com.t.markcal.hwads;

/**
 * define shared preferences args
 */
public class AdsConstant {

    /**
     * share preferences name of protocol and consent
     */
    public static final String SP_NAME = "HuaweiAdsSdkSharedPreferences";

    /**
     * share preferences key of protocol
     */
    public static final String SP_PROTOCOL_KEY = "protocol";

    /**
     * share preferences default value of protocol
     */
    public static final int DEFAULT_SP_PROTOCOL_VALUE = 0;

    /**
     * share preferences key of consent
     */
    public static final String SP_CONSENT_KEY = "consent";

    /**
     * share preferences default value of consent
     */
    public static final int DEFAULT_SP_CONSENT_VALUE = -1;
}
