package com.rt.printerlibrary.enumerate;

/**
 * Status query types; each value is the code sent with the status query.
 */
public enum PrinterAskStatusEnum {
    /**
     * Codes are explicit, so reordering these constants leaves the sent values unchanged.
     */
    Printer_Status(0x01),
    Offline_status(0x02),
    Trans_status(0x03),
    Paper_status(0x04),
    ;

    public int code = 0;
    PrinterAskStatusEnum(int code) {
        this.code = code;
    }
    public int value() {
        return code;
    }
}
