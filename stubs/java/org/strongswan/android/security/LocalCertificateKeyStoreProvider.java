/*
 * Stand-in for strongSwan's security provider (org.strongswan.android): it serves the
 * "LocalCertificateStore" KeyStore type from LocalCertificateKeyStoreSpi.
 */
package org.strongswan.android.security;

import java.security.Provider;

public class LocalCertificateKeyStoreProvider extends Provider {

    public static final String NAME = "strongSwanKeyStore";

    public LocalCertificateKeyStoreProvider() {
        super(NAME, 1.0, "KeyStore of the certificates the app imported itself");
        put("KeyStore.LocalCertificateStore", LocalCertificateKeyStoreSpi.class.getName());
    }
}
