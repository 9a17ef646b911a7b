package melveno.mis.melveno;

/**
 * One backup file of the backup list: its file name and its modification date text.
 */
public class backuplistdata {
    private final String filename;
    private final String filedate;

    public backuplistdata(String filename, String filedate) {
        this.filename = filename;
        this.filedate = filedate;
    }

    public String getfilename() {
        return filename;
    }

    public String getfiledate() {
        return filedate;
    }
}
