/*
 * Append-only event file: each add writes a four-byte big-endian length and then the bytes, and
 * the size checks read the file length.
 */
package common;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Part of the Fabric events copy: the working event file, each event appended as its length and
 * its bytes.
 */
public final class EventQueueFile implements Closeable {
    public final File file;
    private final RandomAccessFile raf;

    public EventQueueFile(File file) throws IOException {
        this.file = file;
        // Mode "rw" creates the file if it is missing; the handle stays open until close.
        this.raf = new RandomAccessFile(file, "rw");
    }

    public synchronized void add(byte[] data) throws IOException {
        raf.seek(raf.length());
        raf.writeInt(data.length);
        // A 10-byte event grows the file by 14 bytes; synchronization keeps the length and bytes
        // of two calls from interleaving.
        raf.write(data);
    }

    public synchronized int usedBytes() throws IOException {
        return (int) raf.length();
    }

    public synchronized boolean isEmpty() throws IOException {
        return raf.length() == 0;
    }

    @Override
    public synchronized void close() throws IOException {
        raf.close();
    }
}
