/*
 * Stand-in for the Google Play License Verification Library
 * (com.google.android.vending.licensing.Policy), which only Google's SDK tools serve.
 */
package com.google.android.vending.licensing;

public interface Policy {
    // The app checks for RETRY (291) by its value.
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
