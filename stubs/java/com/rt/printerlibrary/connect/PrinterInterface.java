// Stand-in for the printer SDK's connection base class (com.rt.printerlibrary.connect.PrinterInterface),
// the parent of the app's SerialPortInterface: the operations every printer connection offers.
package com.rt.printerlibrary.connect;

import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.utils.PrintListener;

public abstract class PrinterInterface {

    public abstract void connect(Object param);

    public abstract void writeMsg(byte[] msg);

    public abstract void writeMsgAsync(byte[] msg);

    public abstract byte[] readMsg();

    public abstract void disConnect();

    public abstract ConnectStateEnum getConnectState();

    public abstract boolean getisAlwaysReadInputStream();

    public abstract void setAlwaysReadInputStream(boolean isAlwaysReadInputStream);

    public abstract void setPrintListener(PrintListener printListener);

    public abstract void setSendintervalMs(int sendintervalMs);

    public abstract int getSendintervalMs();

    public abstract boolean getIsPrinting();
}
