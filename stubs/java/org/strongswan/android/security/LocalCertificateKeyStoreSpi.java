/*
 * Stand-in for strongSwan's local certificate store (org.strongswan.android): X.509 certificates
 * kept as files in the app's files directory, each under an alias made from the certificate
 * itself ("local:" + SHA-1 of its encoding); the alias a caller passes is ignored.
 */
package org.strongswan.android.security;

import org.strongswan.android.logic.StrongSwanApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class LocalCertificateKeyStoreSpi extends KeyStoreSpi {

    private static final String ALIAS_PREFIX = "local:";

    private File directory() {
        File dir = new File(StrongSwanApplication.getContext().getFilesDir(), "certificates");
        dir.mkdirs();
        return dir;
    }

    private File fileOf(String alias) {
        return alias != null && alias.startsWith(ALIAS_PREFIX)
                ? new File(directory(), alias.substring(ALIAS_PREFIX.length())) : null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        File file = fileOf(alias);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new ByteArrayInputStream(Files.readAllBytes(file.toPath()))) {
            return CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (IOException | CertificateException e) {
            return null;
        }
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        if (!(cert instanceof X509Certificate)) {
            throw new KeyStoreException("only X.509 certificates are stored");
        }
        try (OutputStream out = new FileOutputStream(fileOf(engineGetCertificateAlias(cert)))) {
            out.write(cert.getEncoded());
        } catch (IOException | CertificateEncodingException e) {
            throw new KeyStoreException(e);
        }
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        try {
            StringBuilder hex = new StringBuilder(ALIAS_PREFIX);
            for (byte b : MessageDigest.getInstance("SHA1").digest(cert.getEncoded())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            return null;
        }
    }

    @Override
    public void engineDeleteEntry(String alias) {
        File file = fileOf(alias);
        if (file != null) {
            file.delete();
        }
    }

    @Override
    public Enumeration<String> engineAliases() {
        List<String> aliases = new ArrayList<>();
        String[] names = directory().list();
        if (names != null) {
            for (String name : names) {
                aliases.add(ALIAS_PREFIX + name);
            }
        }
        return Collections.enumeration(aliases);
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        File file = fileOf(alias);
        return file != null && file.isFile();
    }

    @Override
    public int engineSize() {
        return Collections.list(engineAliases()).size();
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return engineContainsAlias(alias);
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        File file = fileOf(alias);
        return file != null && file.isFile() ? new Date(file.lastModified()) : null;
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("keys are not stored here");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("keys are not stored here");
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }
}
