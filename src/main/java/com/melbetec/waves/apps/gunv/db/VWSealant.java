/*
 * Patches a database file in place through random access. When its first four bytes match a fixed
 * marker, unlock overwrites the 16-byte header with the lite table, sets the bytes at 0x12 and
 * 0x13 to 1, and XORs a region with 0x55 via transpose. enableWrite sets only byte 0x12, and
 * relock returns false without opening the file.
 */
package com.melbetec.waves.apps.gunv.db;

import java.io.IOException;
import java.io.RandomAccessFile;

class VWSealant {

    private final static byte[] vayu = { 0x56, 0x61, 0x79, 0x75,
            0x20, 0x57, 0x61, 0x76, 0x65, 0x73,
            0x20, 0x56, 0x31, 0x2e, 0x30, 0x00 };

    private final static byte[] lite = { 0x53, 0x51, 0x4c, 0x69,
            0x74, 0x65, 0x20, 0x66, 0x6f, 0x72,
            0x6d, 0x61, 0x74, 0x20, 0x33, 0x00 };

    /**
     * Returns true whenever the file opens and reads without an IOException, whether or not the
     * marker matched; a file without the marker is left as it was.
     */
    static boolean unlock(String dbfile) {
        RandomAccessFile file;
        try {
            file = new RandomAccessFile(dbfile, "rwd");
            int num = file.readInt();
            if (num == 0x56617975) {
                file.seek(0x00);
                file.write(lite);
                file.seek(0x12);
                file.write(1);
                file.seek(0x13);
                file.write(1);
                transpose(file);
            }
            file.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    static boolean relock(String s) {
        return false;
    }

    /**
     * Reads two big-endian shorts, an end bound at 0x10 and a start offset at 0x69, then XORs each
     * byte between them with 0x55; for example, start 100 and end 612 rewrite 512 bytes.
     */
    private static void transpose(RandomAccessFile file) throws IOException {
        short osize;
        file.seek(0x10);
        osize = file.readShort();
        file.seek(0x69);
        int offset = file.readShort();
        file.seek(offset);
        byte[] obuf = new byte[osize - offset];
        for (int i = 0; i < (osize - offset); i ++) {
            obuf[i] = (byte)(file.read() ^ 0x55);
        }
        file.seek(offset);
        file.write(obuf);
    }

    static boolean enableWrite(String dbfile) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(dbfile, "rwd");
            file.seek(0x12);
            file.write(1);
            file.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
