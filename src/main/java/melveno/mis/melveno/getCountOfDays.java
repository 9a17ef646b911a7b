package melveno.mis.melveno;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Whole days between two yyyy-MM-dd dates. */
public class getCountOfDays {

    /** Days from fromDate to toDate (negative when toDate is earlier); 0 for unreadable dates. */
    public int getCountOfDays(String fromDate, String toDate) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            long ms = f.parse(toDate).getTime() - f.parse(fromDate).getTime();
            return (int) TimeUnit.MILLISECONDS.toDays(ms);
        } catch (Exception e) {
            return 0;
        }
    }
}
