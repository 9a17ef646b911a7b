package com.rt.printerlibrary.ipscan;

import android.util.Log;

import com.rt.printerlibrary.utils.FuncUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class IpUpdata extends Thread {

    public DatagramSocket socket;
    public String[] macAddress;
    public String[] ipAddress;
    public String[] subnetMask;
    public String[] gateway;
    public int port;

    /**
     * Values from 0x80 to 0xFF wrap to negative bytes, so "C8" gives -56, which is still the
     * intended bit pattern on the wire.
     */
    public final byte parseHexByte(String s) {
        return (byte) Integer.parseInt(s, 16);
    }

    /**
     * Only the reply length is logged; if nothing arrives within the timeout, the
     * SocketTimeoutException is an IOException and ends up in run's catch.
     */
    public final void receiveResponse() throws IOException {
        byte[] buffer = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        Log.i("IpUpdataRongta", "receData: " +  packet.getLength());
    }

    public final void broadcastPacket(byte[] data, int length) {
        try{

            Log.i("IpUpdataRongta", "sendData: " +  FuncUtils.ByteArrToHex(data));
            InetAddress broadcastAddress = InetAddress.getByName("255.255.255.255");
            DatagramPacket broadcastPacket = new DatagramPacket(data, length, broadcastAddress, 1460);
            // Sending to the limited broadcast address needs this flag set before send.
            socket.setBroadcast(true);
            socket.send(broadcastPacket);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the "MP4200SAVE" network settings packet and broadcasts it.
     */
    public final void sendConfig() {
        byte[] configData = new byte[256];
        byte[] prefix = "MP4200SAVE".getBytes();
        System.arraycopy(prefix, 0, configData, 0, prefix.length);
        // Starts at 10, the prefix length.
        int offset = prefix.length;

        configData[offset++] = parseHexByte(macAddress[0]);
        configData[offset++] = parseHexByte(macAddress[1]);
        configData[offset++] = parseHexByte(macAddress[2]);
        configData[offset++] = parseHexByte(macAddress[3]);
        configData[offset++] = parseHexByte(macAddress[4]);
        configData[offset++] = parseHexByte(macAddress[5]);

        configData[offset++] = 0x0F;
        configData[offset++] = 0x00;

        for (String ip : ipAddress) {
            Log.d("rongta", "" + ip);
            // Each part is decimal, so "192" becomes byte -64; with four-part arrays the packet
            // reaches 33 bytes.
            configData[offset++] = (byte) Integer.parseInt(ip);
        }
        for (String mask : subnetMask) {
            configData[offset++] = (byte) Integer.parseInt(mask);
        }
        for (String gateways : gateway) {
            configData[offset++] = (byte) Integer.parseInt(gateways);
        }

        // Big-endian: 1460 is 0x05B4, giving 0x05 then 0xB4.
        configData[offset++] = (byte) ((port >> 8) & 0xFF);
        configData[offset++] = (byte) (port & 0xFF);
        configData[offset++] = 0x00;

        // Sends only the filled bytes, not the whole 256-byte buffer.
        broadcastPacket(configData, offset);
    }

    @Override
    public void run() {
        try {
            Log.i("IpUpdataRongta", "run: ");
            socket = new DatagramSocket();
            socket.setSoTimeout(2000);
            sendConfig();
            receiveResponse();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Stays null if the socket constructor threw.
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * The port is fixed at 1460 whatever the arguments are.
     */
    public void setData(String[] macAddress, String[] ipAddress, String[] subnetMask, String[] gateway, String addwayType) {
        this.macAddress = macAddress;
        this.ipAddress = ipAddress;
        this.subnetMask = subnetMask;
        this.gateway = gateway;
        this.port = 1460;
    }
}
