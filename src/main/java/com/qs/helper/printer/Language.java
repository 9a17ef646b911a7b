/*
 * Builds a table of printer code page numbers, each paired with a display name and a charset
 * string, and looks up the charset for a given number. The constructor fills the shared static
 * list, and getLanguageCode scans that list in insertion order, falling back to GBK for any number
 * it does not find. Because getLanguageCode is an instance method, the constructor has always run
 * at least once before any lookup.
 */
package com.qs.helper.printer;

import java.util.ArrayList;
import java.util.List;

public class Language {
	/**
	 * One table entry; its static helpers read and write the fields of the entry passed in, not
	 * the receiver, so every call names its target explicitly. getLanguageCode reads only code and
	 * charset, never name.
	 */
	public class CodePage {
		public String charset;
		public String name;
		public int code;
		
		public static int getCode(CodePage	to) {
			return to.code;
		}
		
		public static String getCharset(CodePage to) {
			return to.charset;
		}
		
		public static void setCode(CodePage to,int code) {
			to.code = code;
		}
		
		public static void setName(CodePage to,String name) {
			to.name = name;
		}
		
		public static void setCharset(CodePage to,String charset) {
			to.charset = charset;
		}
		
		
	}
	
	/**
	 * Shared by all instances. The constructor appends to it without clearing, so every new
	 * Language adds another full set of entries; lookups still give the same result because they
	 * return the first match.
	 */
	public static List<CodePage> codePages = new ArrayList<CodePage>();

	/**
	 * Linear scan that compares each entry's code with index and returns that entry's charset, so
	 * 3 yields PC860 and 35 yields CP1252. A number with no entry falls through to the GBK
	 * default, and several listed codes also map to GBK, so a GBK result does not show whether the
	 * number was found.
	 */
	public String getLanguageCode(int index) {
		for (int i=0;i<codePages.size();i++) {
			if (CodePage.getCode(codePages.get(i)) == index) {
				return CodePage.getCharset(codePages.get(i));
			}
		}
		return "GBK";
	}
	
	/**
	 * Entries are added in ascending code order; order only matters for which entry wins if two
	 * share a code, since the scan stops at the first.
	 */
	public Language() {
		// each entry maps a printer code page number to a display name and a charset
		CodePage to = new CodePage();
		CodePage.setCode(to, 0);
		CodePage.setName(to, "美国");
		CodePage.setCharset(to, "PC437");
		codePages.add(to);
		
		// A fresh CodePage is needed for each entry because the list stores references, and
		// reusing one object would make every entry carry the last values set.
		to = new CodePage();
		CodePage.setCode(to, 1);
		CodePage.setName(to, "法国");
		CodePage.setCharset(to, "GBK");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 2);
		CodePage.setName(to, "西欧语");
		CodePage.setCharset(to, "PC850");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 3);
		CodePage.setName(to, "葡萄牙语");
		CodePage.setCharset(to, "PC860");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 4);
		CodePage.setName(to, "加拿大-法语");
		CodePage.setCharset(to, "PC863");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 5);
		CodePage.setName(to, "北欧-德语，日耳曼语");
		CodePage.setCharset(to, "PC865");
		codePages.add(to);
		
		// Codes 6 and 16 both map to PC1252, and codes 2 and 19 share a display name but differ in
		// charset; codes are unique, names and charsets need not be.
		to = new CodePage();
		CodePage.setCode(to, 6);
		CodePage.setName(to, "West Europe");
		CodePage.setCharset(to, "PC1252");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 7);
		CodePage.setName(to, "Greek");
		CodePage.setCharset(to, "PC737");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 8);
		CodePage.setName(to, "Hebrew");
		CodePage.setCharset(to, "PC862");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 9);
		CodePage.setName(to, "East Europe");
		CodePage.setCharset(to, "CP755");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 10);
		CodePage.setName(to, "伊朗");
		CodePage.setCharset(to, "GBK");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 11);
		CodePage.setName(to, "波罗的海语");
		CodePage.setCharset(to, "CP775");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 12);
		CodePage.setName(to, "日语");
		CodePage.setCharset(to, "PC932");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 13);
		CodePage.setName(to, "韩语");
		CodePage.setCharset(to, "PC949");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 14);
		CodePage.setName(to, "繁体中文");
		CodePage.setCharset(to, "GBK");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 15);
		CodePage.setName(to, "简体中文");
		CodePage.setCharset(to, "GBK");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 16);
		CodePage.setName(to, "1252");
		CodePage.setCharset(to, "PC1252");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 17);
		CodePage.setName(to, "Cyrillice*2");
		CodePage.setCharset(to, "PC866");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 18);
		CodePage.setName(to, "Latin2");
		CodePage.setCharset(to, "PC852");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 19);
		CodePage.setName(to, "西欧语");
		CodePage.setCharset(to, "PC858");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 20);
		CodePage.setName(to, "冰岛语");
		CodePage.setCharset(to, "CP861");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 21);
		CodePage.setName(to, "斯拉夫语/俄语");
		CodePage.setCharset(to, "CP866");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 22);
		CodePage.setName(to, "斯拉夫语/保加利亚");
		CodePage.setCharset(to, "CP855");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 23);
		CodePage.setName(to, "土耳其语");
		CodePage.setCharset(to, "CP857");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 24);
		CodePage.setName(to, "阿拉伯语");
		CodePage.setCharset(to, "CP864");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 25);
		CodePage.setName(to, "希腊语2");
		CodePage.setCharset(to, "CP869");
		codePages.add(to);
		
		// Codes jump from 25 to 32 here, so 26 through 31 resolve only through the GBK default.
		to = new CodePage();
		CodePage.setCode(to, 32);
		CodePage.setName(to, "泰文");
		CodePage.setCharset(to, "CP874");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 33);
		CodePage.setName(to, "中欧 Latin-2");
		CodePage.setCharset(to, "CP1250");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 34);
		CodePage.setName(to, "西里尔文 斯拉夫语 俄语");
		CodePage.setCharset(to, "CP1251");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 35);
		CodePage.setName(to, "西欧 拉丁文");
		CodePage.setCharset(to, "CP1252");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 36);
		CodePage.setName(to, "希腊文");
		CodePage.setCharset(to, "CP1253");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 37);
		CodePage.setName(to, "土耳其文");
		CodePage.setCharset(to, "CP1254");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 38);
		CodePage.setName(to, "希伯来文");
		CodePage.setCharset(to, "CP1255");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 39);
		CodePage.setName(to, "阿拉伯文");
		CodePage.setCharset(to, "CP1256");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 40);
		CodePage.setName(to, "波罗的海文");
		CodePage.setCharset(to, "CP1257");
		codePages.add(to);
		
		to = new CodePage();
		CodePage.setCode(to, 41);
		CodePage.setName(to, "越南");
		CodePage.setCharset(to, "CP1258");
		codePages.add(to);
	}
}
