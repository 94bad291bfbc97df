/*
 * Stand-in for strongSwan's Android application class (org.strongswan.android): the IKE daemon
 * and the TUN device are not rebuilt here. It keeps the application context and registers the
 * "LocalCertificateStore" KeyStore provider.
 */
package org.strongswan.android.logic;

import android.app.Application;
import android.content.Context;

import org.strongswan.android.security.LocalCertificateKeyStoreProvider;

import java.security.Security;

public class StrongSwanApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        Security.removeProvider(LocalCertificateKeyStoreProvider.NAME);
        Security.addProvider(new LocalCertificateKeyStoreProvider());
    }

    public static Context getContext() {
        return mContext;
    }
}
