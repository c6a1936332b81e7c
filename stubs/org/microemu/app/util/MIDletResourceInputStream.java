/*
 * Stand-in for MicroEmulator 2.0.4's MIDletResourceInputStream, the wrapper the emulator puts
 * around every resource stream of a MIDlet. It reads as the emulator's does, and also lets
 * reset() go back to the start of the resource, as a phone's resource stream does
 * (StringCanvas.getCadena needs that). Compiled ahead of MicroEmulator's jars; not part of Lectura.
 */
package org.microemu.app.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MIDletResourceInputStream extends InputStream {

    private final InputStream is;

    public MIDletResourceInputStream(InputStream is) {
        this.is = is.markSupported() ? is : new BufferedInputStream(is);
        // the mark at offset 0 is kept for the whole resource
        this.is.mark(Integer.MAX_VALUE);
    }

    public int available() throws IOException {
        return is.available();
    }

    public int read() throws IOException {
        return is.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return is.read(b, off, len);
    }

    /**
     * Skips all n bytes unless the end comes first: with the mark set, one skip of the buffered
     * stream may stop short.
     */
    public long skip(long n) throws IOException {
        long hecho = 0, k;
        while (hecho < n && (k = is.skip(n - hecho)) > 0) {
            hecho += k;
        }
        return hecho;
    }

    public void reset() throws IOException {
        is.reset();
    }

    public void close() throws IOException {
        is.close();
    }
}
