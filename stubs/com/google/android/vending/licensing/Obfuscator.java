/*
 * Stand-in for the Google Play License Verification Library
 * (com.google.android.vending.licensing.Obfuscator), which only Google's SDK tools serve.
 */
package com.google.android.vending.licensing;

public interface Obfuscator {
}
