// Stand-in for the Gprinter SDK's network port: a TCP socket to the printer's ip and port.
package com.gprinter.io;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

public class EthernetPort extends PortManager {
    private final String ip;
    private final int port;
    private Socket socket;

    public EthernetPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean openPort() {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), 4000);
            return true;
        } catch (IOException e) {
            socket = null;
            return false;
        }
    }

    @Override
    public void writeDataImmediately(Vector<Byte> data) throws IOException {
        socket.getOutputStream().write(toBytes(data));
        socket.getOutputStream().flush();
    }

    @Override
    public int readData(byte[] buffer) throws IOException {
        return socket.getInputStream().read(buffer);
    }

    @Override
    public boolean closePort() {
        try {
            socket.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
