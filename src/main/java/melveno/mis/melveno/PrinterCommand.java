package melveno.mis.melveno;

/**
 * ESC/POS commands sent around the receipt pictures.
 */
public class PrinterCommand {

    /** ESC @: initialises the printer (clears the buffer, default modes). */
    public static byte[] POS_Set_PrtInit() {
        return new byte[]{0x1B, 0x40};
    }
}
