package melveno.mis.melveno;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Today's date and time in the forms the tables store. */
public class SysCalender {

    /** Today as yyyy-MM-dd. */
    public static String curdate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Now as HH:mm:ss. */
    public static String curtime1() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }
}
