package com.ixveren.myav;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's "AndroidKeyStore", which Robolectric lacks: a provider of that name whose key store keeps keys and
 * certificates in memory, as the OS keeps them for the app.
 */
public final class SoftKeyStore extends KeyStoreSpi {
    public static final class AndroidKeyStoreProvider extends Provider {
        public AndroidKeyStoreProvider() {
            super("AndroidKeyStore", "1.0", "in-memory stand-in for the phone's key store");
            put("KeyStore.AndroidKeyStore", SoftKeyStore.class.getName());
        }
    }

    private final Map<String, Key> keys = new LinkedHashMap<>();
    private final Map<String, Certificate[]> chains = new LinkedHashMap<>();
    private final Map<String, Certificate> certs = new LinkedHashMap<>();

    @Override public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
    @Override public Certificate[] engineGetCertificateChain(String alias) { return chains.get(alias); }
    @Override public Certificate engineGetCertificate(String alias) {
        return chains.containsKey(alias) ? chains.get(alias)[0] : certs.get(alias);
    }
    @Override public Date engineGetCreationDate(String alias) { return new Date(); }
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
        keys.put(alias, key);
        chains.put(alias, chain);
    }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) { certs.put(alias, cert); }
    @Override public void engineDeleteEntry(String alias) { keys.remove(alias); chains.remove(alias); certs.remove(alias); }
    @Override public Enumeration<String> engineAliases() {
        java.util.List<String> all = new java.util.ArrayList<>(keys.keySet());
        all.addAll(certs.keySet());
        return Collections.enumeration(all);
    }
    @Override public boolean engineContainsAlias(String alias) { return keys.containsKey(alias) || certs.containsKey(alias); }
    @Override public int engineSize() { return keys.size() + certs.size(); }
    @Override public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
    @Override public boolean engineIsCertificateEntry(String alias) { return certs.containsKey(alias); }
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    @Override public void engineStore(OutputStream stream, char[] password) { }
    @Override public void engineLoad(InputStream stream, char[] password) { }
}
