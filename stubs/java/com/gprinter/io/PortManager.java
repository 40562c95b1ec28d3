// Stand-in for the Gprinter SDK's port base class: the connection DeviceConnFactoryManager opens, writes to and reads from.
package com.gprinter.io;

import java.io.IOException;
import java.util.Vector;

public abstract class PortManager {
    public abstract boolean openPort();

    public abstract void writeDataImmediately(Vector<Byte> data) throws IOException;

    /** Reads the printer's reply; -1 once the port is closed. */
    public abstract int readData(byte[] buffer) throws IOException;

    public abstract boolean closePort();

    static byte[] toBytes(Vector<Byte> data) {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        return bytes;
    }
}
