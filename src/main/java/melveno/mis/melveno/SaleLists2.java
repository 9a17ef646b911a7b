package melveno.mis.melveno;

import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The cart of a second sale screen that CaptureActivity fills in scan mode "M2": its lines, its
 * total view and its list adapter. No screen of the app opens it, so only these members, which
 * CaptureActivity uses, are kept.
 */
public class SaleLists2 {

    public static ArrayList<SaleListDatas2> arraylist = new ArrayList<SaleListDatas2>();
    public static TextView totalamount;
    public static BaseAdapter adapter;
}
