/*
 * Adapts a serial-port printer connection to the printer interface by handing each operation to
 * one ComDriver, created on the first connect and reused afterwards. Until connect has run, writes
 * are dropped, reads return null and the state reports NoConnect. Listener, send interval,
 * continuous-read and printing settings are ignored, and their getters return fixed values.
 */
package com.rt.printerlibrary.connect;

import com.rt.printerlibrary.bean.SerialPortConfigBean;
import com.rt.printerlibrary.driver.serialport.ComDriver;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.utils.PrintListener;

import lombok.SneakyThrows;

public class SerialPortInterface extends PrinterInterface {
    /**
     * Stays null until connect succeeds; every other method checks it before delegating.
     */
    public ComDriver driver;
    @Override
    @SneakyThrows
    public void connect(Object param) {
        // Any other parameter type, including null, throws a checked exception that SneakyThrows
        // lets escape without a throws clause.
        if(param instanceof SerialPortConfigBean == false) {
            throw new Exception("Method com.rt.printerlibrary.connect.BluetoothInterface.connect's param must be BluetoothEdrConfigBean");
        }
        SerialPortConfigBean comportConfigBean = (SerialPortConfigBean) param;
        // A later connect keeps the first driver and its configuration, interrupting it before
        // starting it again.
        if(driver == null) driver = new ComDriver(this, comportConfigBean);
        else driver.interrupt();
        driver.start();
    }

    @Override
    public void writeMsg(byte[] msg) {
        if(driver != null) driver.write(msg);
    }

    @Override
    public void writeMsgAsync(byte[] msg) {
        if(driver != null) driver.writeASync(msg);
    }

    @Override
    public byte[] readMsg() {
        if(driver != null) return driver.readMsg();
        return null;
    }

    @Override
    public void disConnect() {
        if(driver != null) driver.close();
    }

    @Override
    public ConnectStateEnum getConnectState() {
        if(driver != null){
            return driver.getConnectState();
        }
        return ConnectStateEnum.NoConnect;
    }

    @Override
    public boolean getisAlwaysReadInputStream() {
        return false;
    }

    @Override
    public void setAlwaysReadInputStream(boolean isAlwaysReadInputStream) {

    }

    @Override
    public void setPrintListener(PrintListener printListener) {

    }

    @Override
    public void setSendintervalMs(int sendintervalMs) {

    }

    @Override
    public int getSendintervalMs() {
        return 0;
    }

    @Override
    public boolean getIsPrinting() {
        return false;
    }
}
