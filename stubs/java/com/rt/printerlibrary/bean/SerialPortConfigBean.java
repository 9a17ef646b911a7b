// Stand-in for the printer SDK's serial port settings (com.rt.printerlibrary.bean.SerialPortConfigBean);
// the app reads none of its fields, so it holds only the port path and baud rate.
package com.rt.printerlibrary.bean;

public class SerialPortConfigBean {
    public String path;
    public int baudrate;
}
