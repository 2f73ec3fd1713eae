package com.melbetec.waves.apps.gunv.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip static functions
 * Note: archives start with a 16 byte random header
 *
 */
public class FileZipper {
    /**
     * Create a gzipped File OutputStream
     *
     * @param path Path to archive
     * @return GZIPOutputStream of path
     * @throws IOException
     */
    public static final OutputStream createZipOutput(String path) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
        Random r = new Random(System.currentTimeMillis());
        byte[] rb = new byte[16];
        r.nextBytes(rb);
        bos.write(rb);
        return new GZIPOutputStream(bos);
    }

    /**
     * Get a gzipped File InputStream
     *
     * @param path Path to archive
     * @return GZIPInputStream of path
     * @throws IOException
     */
    public static final InputStream getZippedInput(String path) throws IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(path));
        is.read(new byte[16]);
        try {
            return new GZIPInputStream(is);
        } catch (IOException e) {
            is.close();
            throw e;
        }
    }
}
