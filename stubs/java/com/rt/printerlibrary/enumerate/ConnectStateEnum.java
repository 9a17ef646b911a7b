// Stand-in for the printer SDK's connection states (com.rt.printerlibrary.enumerate.ConnectStateEnum).
package com.rt.printerlibrary.enumerate;

public enum ConnectStateEnum {
    NoConnect, Connecting, Connected
}
