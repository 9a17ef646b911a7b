package melveno.mis.melveno;

/**
 * One store-transfer (.mpo) file found on storage: file name, modified date and full path.
 */
public class mpodata {
	public String name;
	public String date;
	public String filepath;

	public mpodata(String name, String date, String filepath) {
		this.name = name;
		this.date = date;
		this.filepath = filepath;
	}
	public String getname() {
		return this.name;
	}
	public String getdate() {
		return this.date;
	}
	public String getfilepath() {
		return this.filepath;
	}
}
