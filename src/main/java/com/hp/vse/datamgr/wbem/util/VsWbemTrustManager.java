package com.hp.vse.datamgr.wbem.util;

import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.log.VsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This creates a TrustManager with the correct keystore.
 *
 * The keystore is reloaded whenever the keystore file changes.
 */
public class VsWbemTrustManager implements X509TrustManager {
    private static final String KEYSTORE_PATH_HPUX =
        "/etc/opt/hp/sslshare/parmgr.keystore";
    private static final String KEYSTORE_PATH_WINDOWS =
        "/hp/sslshare/parmgr.keystore";

    private static final VsLog LOG = VsLog.getInstance(VsWbemTrustManager.class);

    /**
     * Keystore access mechanism.
     */
    private TrustManagerFactory trustManagerFactory = null;

    /**
     * Keystore contents.
     */
    private KeyStore keyStore = null;

    /**
     * Keystore access mechanism: This is how Java asks us questions.
     */
    private TrustManager[] trustManagers = null;

    /**
     * Never reset to false. Once a load has produced managers, the checks keep using the last
     * trustManagers obtained, even if a later reload fails.
     */
    private boolean haveDefault = false;

    /* Keystore file object, to check if contents changed. */
    private File ksFile;

    /* Cached properties of the keystore file at the last load. */
    private long ksCachedModTime;
    private long ksCachedFileSize;

    /**
     * This string tells us where to find the keystore.
     * It depends on the current platform name.
     * @return the path to the keystore.
     */
    public static String getKeyStorePath() {
        if(VsPlatformConfig.isWindows()) {
            return KEYSTORE_PATH_WINDOWS;
        } else {
            return KEYSTORE_PATH_HPUX;
        }
    }

    /**
     * Initialize all cert storage mechanisms.
     */
    public VsWbemTrustManager() {
        init();
    }

    /**
     * (Re)initialization of cert storage mechanisms, skipped while the
     * keystore file is unchanged.
     */
    private synchronized void init() {
        // Have we already been initialized?
        if (isKeyStoreCurrent()) {
            return;
        }

        LOG.debug("initializing");

        try {
            // Get a X509 trust manager
            trustManagerFactory = TrustManagerFactory.getInstance("SunX509");

            // Get a key store
            ksFile = new File(getKeyStorePath());
            // A fresh KeyStore on each reload, so entries removed from the file do not linger.
            keyStore = KeyStore.getInstance("JKS");

            loadKeyStore();

            trustManagerFactory.init(keyStore);
            trustManagers = trustManagerFactory.getTrustManagers();
            if (null != trustManagers && trustManagers.length > 0) {
                haveDefault = true;
            } else {
                LOG.log("No default trust manager, will trust none.");
            }
        } catch (NoSuchAlgorithmException e) {
            // Failures are only logged at debug. haveDefault and trustManagers keep whatever they
            // held before.
            LOG.debug("no such alg: " + e, e);
        } catch (KeyStoreException e) {
            LOG.debug(e);
        } catch (CertificateException e) {
            LOG.debug(e);
        } catch (IOException e) {
            LOG.debug(e);
        }
    }

    private boolean isKeyStoreCurrent() {
        // Have we already been initialized?
        if(keyStore == null){
            return false;
        }
        long timeStamp = ksFile.lastModified();
        long nBytes = ksFile.length();
        // File.lastModified() returns 0 for a missing file, so a missing keystore never counts as
        // current and is retried on every call. For example, with cached values of 1000 and 2048,
        // a file still at 1000 and 2048 is current. If its size becomes 2050, it reloads.
        if (0 < timeStamp && timeStamp <= ksCachedModTime &&
            nBytes == ksCachedFileSize) {
            // we've been initialized, and are still current on the keystore.
            return true;
        } else {
            return false;
        }
    }

    protected void loadKeyStore() throws IOException, CertificateException,
            NoSuchAlgorithmException {
        assert ksFile != null;
        if (!ksFile.exists()) {
            LOG.log("Keystore does not exist: " + ksFile.getAbsolutePath());
            return;  // we'll check this again next call.
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(ksFile);
            keyStore.load(fis, null);
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception ex) {
                LOG.exception(ex);
            }
            // Recorded in finally, so even a load that threw marks this file version as current.
            // It is not retried until the file's time or size changes.
            ksCachedModTime = ksFile.lastModified();
            ksCachedFileSize = ksFile.length();
        }
    }

    /**
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException {
        this.init();  // reloads only if the keystore file changed.
        check_client_trusted(chain, authType);
    }
    private void check_client_trusted(X509Certificate[] chain, String authType)
    throws CertificateException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("checking client cert: " + (chain.length > 0 && chain[0] != null ?
                    chain[0].getSubjectDN().getName() : "unavailable"));
        }
        if (!haveDefault) {
            // with no default trust manager there is nothing to
            //  check the chain against, so we're trusting none.
            if (LOG.isDebugEnabled()) {
                LOG.debug("No default trust manager, rejecting client cert: "
                            +
                            (chain.length > 0 && chain[0] != null ?
                                chain[0].getSubjectDN().getName() : "unavailable"));
            }
            // With no managers, every client certificate is rejected.
            throw new CertificateException("No default trust manager.");
        }
        // Every manager must accept the chain. The first CertificateException propagates and stops
        // the loop.
        for (int i = 0; i < trustManagers.length; i++) {
            try {
                ((X509TrustManager) trustManagers[i])
                .checkClientTrusted(chain, authType);
            } catch (CertificateException ce) {
                throw ce;
            }
        }  // for all managers
        if (LOG.isDebugEnabled()) {
            LOG.debug("TRUSTing client cert: " + (chain.length > 0 && chain[0] != null ?
                    chain[0].getSubjectDN().getName() : "unavailable"));
        }
    }

    /**
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException {
        this.init();  // reloads only if the keystore file changed.
        check_server_trusted(chain, authType);
    }
    private void check_server_trusted(X509Certificate[] chain, String authType)
    throws CertificateException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("checking server cert: " + (chain.length > 0 && chain[0] != null ?
                        chain[0].getSubjectDN().getName() : "unavailable"));
        }
        if (!haveDefault) {
            // with no default trust manager there is nothing to
            //  check the chain against, so we're trusting none.
            if (LOG.isDebugEnabled()) {
                LOG.debug("No default trust manager, rejecting server cert: "
                            + (chain.length > 0 && chain[0] != null ?
                                chain[0].getSubjectDN().getName() : "unavailable"));
            }
            // With no managers, every server certificate is rejected.
            throw new CertificateException("No default trust manager.");
        }
        for (int i = 0; i < trustManagers.length; i++) {
            try {
                ((X509TrustManager) trustManagers[i])
                .checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                throw ce;
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("TRUSTing server cert: " + (chain.length > 0 && chain[0] != null ?
                        chain[0].getSubjectDN().getName() : "unavailable"));
        }
    }

    /**
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    public X509Certificate[] getAcceptedIssuers() {
        LOG.debug("getAcceptedIssuers");
        // Always empty, so no acceptable issuers are advertised to the peer.
        return new X509Certificate[0];
    }
}
