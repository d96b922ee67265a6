/*
 * Keeps only a data folder, set by initialize and cleared by shutdown, and a random device id that
 * personalize writes there. Unlike the SDK it imitates, checkLicense and processServiceToken throw
 * LICENSE_REFUSED for every input, so no content is ever licensed.
 */
package com.quasaza.wasabi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the DRM SDK's licence runtime (the SDK is not served by any registry). It keeps a data
 * folder and a device id made at personalisation; its licence calls always refuse: no key, token or
 * setting passes them.
 */
public final class Runtime {
    public enum Property { NEMO_DEVICE_ID }

    private static File dataDir;

    private Runtime() {
    }

    public static synchronized void initialize(String dir) throws ErrorCodeException {
        File d = new File(dir);
        if (!d.isDirectory() && !d.mkdirs())
            throw new ErrorCodeException(ErrorCodeException.INVALID_ARGUMENT, "no data folder " + dir);
        dataDir = d;
    }

    public static synchronized void shutdown() throws ErrorCodeException {
        dataDir = null;
    }

    private static File idFile() throws ErrorCodeException {
        if (dataDir == null)
            throw new ErrorCodeException(ErrorCodeException.NOT_INITIALIZED, "not initialized");
        return new File(dataDir, "device-id");
    }

    public static synchronized boolean isPersonalized() throws ErrorCodeException {
        return idFile().isFile();
    }

    public static synchronized void personalize() throws ErrorCodeException {
        try (FileOutputStream out = new FileOutputStream(idFile())) {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new ErrorCodeException(ErrorCodeException.INVALID_ARGUMENT, e.getMessage());
        }
    }

    public static synchronized Object getProperty(Property property) throws ErrorCodeException {
        File f = idFile();
        byte[] b = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            return new String(b, 0, Math.max(0, in.read(b)), "UTF-8");
        } catch (IOException e) {
            throw new ErrorCodeException(ErrorCodeException.NOT_INITIALIZED, "not personalized");
        }
    }

    public static void checkLicense(String contentId) throws ErrorCodeException {
        throw new ErrorCodeException(ErrorCodeException.LICENSE_REFUSED, "no licence for " + contentId);
    }

    public static void processServiceToken(String token) throws ErrorCodeException {
        throw new ErrorCodeException(ErrorCodeException.LICENSE_REFUSED, "service token refused");
    }
}
