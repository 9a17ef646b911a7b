// Stand-in for the file picker library's constants: request codes and intent extra names.
package com.vincent.filepicker;

public class Constant {

    public static final String MAX_NUMBER = "MaxNumber";
    public static final int REQUEST_CODE_PICK_IMAGE = 0x100;
    public static final String RESULT_PICK_IMAGE = "ResultPickImage";
    public static final int REQUEST_CODE_PICK_FILE = 0x400;
    public static final String RESULT_PICK_FILE = "ResultPickFILE";

    /** Stand-in only: the path (String) of the file the picker hands back. A file:// data Uri also works. */
    public static final String EXTRA_PICKED_PATH = "PickedPath";

    private Constant() {
    }
}
