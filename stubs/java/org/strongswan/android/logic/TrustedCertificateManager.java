/*
 * Stand-in for strongSwan's TrustedCertificateManager (org.strongswan.android): it holds the
 * certificates of the "LocalCertificateStore" KeyStore by alias; reset() reads them again.
 */
package org.strongswan.android.logic;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Hashtable;

public class TrustedCertificateManager {

    private static TrustedCertificateManager instance;
    private final Hashtable<String, X509Certificate> certificates = new Hashtable<>();

    public static synchronized TrustedCertificateManager getInstance() {
        if (instance == null) {
            instance = new TrustedCertificateManager();
        }
        return instance;
    }

    public synchronized TrustedCertificateManager reset() {
        certificates.clear();
        try {
            KeyStore store = KeyStore.getInstance("LocalCertificateStore");
            store.load(null, null);
            for (String alias : Collections.list(store.aliases())) {
                certificates.put(alias, (X509Certificate) store.getCertificate(alias));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
