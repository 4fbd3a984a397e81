/*
 * Stand-in for the Google Play License Verification Library
 * (com.google.android.vending.licensing.AESObfuscator), which only Google's SDK tools serve. The
 * stand-in checker stores no licence response, so nothing is obfuscated.
 */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
