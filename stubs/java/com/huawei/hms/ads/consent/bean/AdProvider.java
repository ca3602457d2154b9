/*
 * Stand-in for the HMS ads consent SDK's AdProvider (an ad service, not rebuilt): one ad provider
 * that a consent dialog names.
 */
package com.huawei.hms.ads.consent.bean;

public class AdProvider {
    private String name;

    public String getName() {
        return name;
    }
}
