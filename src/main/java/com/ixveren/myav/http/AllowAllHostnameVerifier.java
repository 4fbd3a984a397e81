/*
 * A hostname verifier that returns true for every hostname and session, so the name check never
 * fails.
 */
package com.ixveren.myav.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
      return true;
    }
  }
