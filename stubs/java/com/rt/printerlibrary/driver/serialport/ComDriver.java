// Stand-in for the printer SDK's serial port driver thread
// (com.rt.printerlibrary.driver.serialport.ComDriver). The serial port is a device: the driver never
// connects, writes go nowhere and reads return nothing.
package com.rt.printerlibrary.driver.serialport;

import com.rt.printerlibrary.bean.SerialPortConfigBean;
import com.rt.printerlibrary.connect.SerialPortInterface;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;

public class ComDriver extends Thread {

    private final SerialPortInterface owner;
    private final SerialPortConfigBean config;
    private volatile ConnectStateEnum state = ConnectStateEnum.NoConnect;

    public ComDriver(SerialPortInterface owner, SerialPortConfigBean config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void run() {
        // no serial port here: the connection stays NoConnect
        state = ConnectStateEnum.NoConnect;
    }

    public void write(byte[] msg) {
    }

    public void writeASync(byte[] msg) {
    }

    public byte[] readMsg() {
        return new byte[0];
    }

    public void close() {
        state = ConnectStateEnum.NoConnect;
        interrupt();
    }

    public ConnectStateEnum getConnectState() {
        return state;
    }
}
