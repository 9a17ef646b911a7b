/*
 * Runs a camera barcode scanner and turns each decoded code into a line in one of several static
 * cart lists, with the list chosen by the mode string MPOSStatic.d. The camera opens only once the
 * preview surface exists (surfaceCreated, or onResume when the surface survived a pause), and
 * initCamera2 then creates the CaptureActivityHandler that decodes frames. Each decode reaches
 * handleDecode, which appends the scanned text to MPOSStatic.c and fires the finish button. That
 * click runs one product query per stored code through returnvalue and then closes the screen.
 * returnvalue merges or appends the product into SaleList, SaleLists2, RetSaleList, PurchasesList
 * or RPurchasesList, adds the amount to that screen's totalamount text and refreshes its adapter;
 * mode "P" instead writes the code into ProductsAdd.txtbarcode.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.camera.CameraManager;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Registers itself as the preview surface callback so it learns when the surface appears and
 * disappears; hasSurface records that state between lifecycle calls.
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    public static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Rebuilt on every onResume from the current display rotation and focus/flash settings, and
     * closed in onPause, so it is null before the first resume.
     */
    public CameraManager cameraManager;
    /**
     * Null until initCamera2 succeeds, and reset to null in both onResume and onPause; the button
     * click handlers call it without a null check.
     */
    public CaptureActivityHandler handler;
    /**
     * Holds a result that arrived before the handler existed, so sendResult can deliver it once
     * initCamera2 has created the handler.
     */
    public Result lastResult;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to decide whether to
     * open the camera at once or wait for the callback.
     */
    public boolean hasSurface;
    /**
     * Read from the launching intent; in mode "M" it makes returnvalue try the last invoiced price
     * for customerId before the list price.
     */
    public boolean useCustomerPrice;
    /**
     * Stays 0 when the "salsmcus" extra is missing or not numeric, because the parse exception in
     * onCreate is swallowed.
     */
    public int customerId;
    /**
     * These product fields are overwritten by every cursor row that returnvalue reads, so after a
     * lookup they hold the values of the last row processed.
     */
    public String productName;
    public String productId;
    public String productUnit;
    public String expireDate;
    public Double price;
    public Double price2;
    public Double price3;
    public Double cost;
    /**
     * Grows by column 2 of every row returnvalue reads and is never reset while the activity
     * lives.
     */
    public Double total = 0.0;
    public mpostools db = new mpostools();
    /**
     * Filled from the intent in onResume and passed to the handler in initCamera2; when hasSurface
     * is already true, initCamera2 runs before these are re-read, so the handler gets the values
     * left by the previous onResume.
     */
    public Collection<BarcodeFormat> decodeFormats;
    public Map<DecodeHintType,?> decodeHints;
    public String characterSet;

    // Android widgets
    public ViewfinderView viewfinder;
    public TextView infoText;
    public ImageView autofocusToggle;
    public ImageView flashToggle;
    /**
     * Both buttons start invisible on every resume; finishButton's click is also triggered in code
     * by handleDecode through callOnClick.
     */
    public Button moreButton;
    public Button finishButton;

    // Android class helpers
    public com.google.zxing.client.android.InactivityTimer inactivityTimer;
    public BeepManager beepManager;
    public com.google.zxing.client.android.AmbientLightManager ambientLightManager;

    // User preferences
    public boolean autoFocus;
    public boolean torchOn;

    public ViewfinderView getViewfinder() {
        return viewfinder;
    }

    /**
     * Returns the manager built by the latest onResume, or null before the first resume.
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Prepares state only: it reads intent extras and preferences and creates the helpers, but
     * leaves all camera work to onResume and the surface callback.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Get the customer ID passed from the previous activity
        try {
            Intent intent = getIntent();
            // Assigned before the customer id is parsed, so a bad "salsmcus" value still leaves
            // this flag set.
            useCustomerPrice = intent.getBooleanExtra("salsmcusplistbycus", false);
            customerId = Integer.parseInt(intent.getStringExtra("salsmcus"));
        } catch (Exception e) {
        }
        Window window = getWindow();
        // Keeps the display awake while the scanner is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.capture);

        // No surface exists yet, so the first camera open must come from surfaceCreated.
        hasSurface = false;
        inactivityTimer = new com.google.zxing.client.android.InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new com.google.zxing.client.android.AmbientLightManager(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored preference, autofocus defaults to on and the flash to off.
        autoFocus = prefs.getBoolean("preferences_auto_focus", true);
        torchOn = prefs.getBoolean("preferences_flash", false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // CameraManager must be initialized here, not in onCreate().
        Display display = getWindowManager().getDefaultDisplay();
        int displayRotation = display.getRotation();
        cameraManager = new CameraManager(getApplication(), displayRotation, autoFocus, torchOn);

        viewfinder = findViewById(R.id.viewfinder_view);
        viewfinder.setCameraManager(cameraManager);

        infoText = findViewById(R.id.info);
        // Dropped here so that initCamera2 builds a fresh handler bound to the new CameraManager.
        handler = null;
        autofocusToggle = (ImageView) findViewById(R.id.autofocus_toggle_button);
        flashToggle = (ImageView) findViewById(R.id.flash_toggle_button);

        moreButton = (Button) findViewById(R.id.butmorebr);
        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Restarts preview and decoding for another scan, then disables the button until
                // handleDecode enables it again after the next result.
                handler.restartPreviewAndDecode();
                moreButton.setEnabled(false);
                infoText.setText("");
            }});

        finishButton = (Button) findViewById(R.id.butfinash);
        finishButton.setVisibility(View.INVISIBLE);
        finishButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Looks up each stored code in turn, from MPOSStatic.c[0] to
                // MPOSStatic.c[MPOSStatic.b - 1]; any exception ends the loop silently, and the
                // screen still closes.
                try {
                    if(MPOSStatic.b >= 0) {
                        for (int ww = 0; ww <= MPOSStatic.b - 1; ww++) {
                            // The nine columns must stay in this order because returnvalue reads
                            // them by position: 0 id, 1 name, 2 price, 3 quantity, 4 cost, 5
                            // expiry, 6 price2, 7 price3, 8 unit. quoteSql turns a code such as
                            // AB'1 into AB''1 inside the literal.
                            String sql = "SELECT products_id,product_name,product_price,product_quantity,price_cost,expire_date,product_price2,product_price3,COALESCE(tbl_products_trn.productunit,'')  FROM tbl_products_trn where products_id='" + quoteSql(MPOSStatic.c[ww]) + "'";
                            if (MPOSStatic.d == "M") {
                                // In mode "M", column 1 becomes the name followed by the unit,
                                // leaving the unit out when it equals the literal unit text shown.
                                // Column 2 is replaced by the text of MPOSStatic.t, spliced in as
                                // raw SQL.
                                sql = "SELECT products_id,product_name ||' '||  (case when productunit='خدمة' then '' else COALESCE(productunit,'') end), " + MPOSStatic.t + ",product_quantity,price_cost,expire_date,product_price2,product_price3,COALESCE(tbl_products_trn.productunit,'')  FROM tbl_products_trn where products_id='" + quoteSql(MPOSStatic.c[ww]) + "'";
                            }
                            returnvalue(sql);
                        }
                    }
                } catch (Exception e) {

                }
                // Stops the decode handler before finish() so that no frame is decoded after the
                // carts have been updated.
                handler.quitSynchronously();
                finish();
            }});
        if(MPOSStatic.d == "P") {
            finishButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
        }
        LinearLayout autofocusLayout = (LinearLayout)findViewById(R.id.autofocus_toggle_group);
        LinearLayout flashLayout = (LinearLayout)findViewById(R.id.flash_toggle_group);

        // Makes the icons match the focus and flash state that this resume passed to
        // CameraManager.
        if(autoFocus){
            autofocusToggle.setImageResource(R.drawable.ic_center_focus_strong_white_18dp);
        } else{
            autofocusToggle.setImageResource(R.drawable.ic_center_focus_weak_white_18dp);
        }

        if(torchOn){
            flashToggle.setImageResource(R.drawable.ic_flash_on_white_18dp);
        } else{
            flashToggle.setImageResource(R.drawable.ic_flash_off_white_18dp);
        }

        // Each tap flips the current state through setAutoFocus, which updates the icon, the
        // camera and the field together, so the next tap flips it back.
        autofocusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(autoFocus) {
                    setAutoFocus(false);
                } else {
                    setAutoFocus(true);
                }
            }
        });
        flashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(torchOn) {
                    setTorch(false);
                } else {
                    setTorch(true);
                }
            }
        });
        // Clears any text left from an earlier scan before the intent extras below can set a new
        // prompt.
        resetInfoView();


        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);

        }

        // Bound to the CameraManager created in this resume; stopped again in onPause.
        ambientLightManager.start(cameraManager);

        inactivityTimer.onResume();

        Intent intent = getIntent();

        // Reset on every resume so that a later non-scan intent does not reuse formats or a
        // character set from an earlier one.
        decodeFormats = null;
        characterSet = null;

        if (intent != null) {
            String action = intent.getAction();

            // Only the zxing public scan action or this app's own scan action applies the styling,
            // format, framing and camera extras below. CHARACTER_SET is read for any non-null
            // intent.
            if ("com.google.zxing.client.android.SCAN".equals(action) || "melveno.mis.melveno.SCAN".equals(action)) {

                // Vibration defaults to off and the beep to on when the caller sends no
                // preference.
                beepManager.updatePrefs(intent.getBooleanExtra("melveno.mis.melveno.settings.VIBRATE", false),
                        intent.getBooleanExtra("melveno.mis.melveno.settings.BEEP", true));

                // Each colour extra is applied only when present, so the layout colours stay
                // unless the caller overrides them.
                if (intent.hasExtra("melveno.mis.melveno.settings.TOOLBAR_COLOR")) {
                    findViewById(R.id.custom_action_bar).setBackgroundColor(
                            intent.getIntExtra("melveno.mis.melveno.settings.TOOLBAR_COLOR", R.color.actionbar_bg));
                }

                if (intent.hasExtra("melveno.mis.melveno.settings.INFO_BOX_COLOR")) {
                    findViewById(R.id.info_box).setBackgroundColor(
                            intent.getIntExtra("melveno.mis.melveno.settings.INFO_BOX_COLOR", R.color.actionbar_bg));
                }

                // The info box is hidden only when the caller passes false; a missing extra keeps
                // it visible.
                if (!intent.getBooleanExtra("melveno.mis.melveno.settings.INFO_BOX_VISIBILITY", true)) {
                    findViewById(R.id.info_box).setVisibility(View.INVISIBLE);
                }

                if (intent.hasExtra("melveno.mis.melveno.settings.INFO")) {
                    infoText.setText(intent.getStringExtra("melveno.mis.melveno.settings.INFO"));
                }

                // Scan the formats the intent requested.
                decodeFormats = com.google.zxing.client.android.DecodeFormatManager.parseDecodeFormats(intent);
                decodeHints = com.google.zxing.client.android.DecodeHintManager.parseDecodeHints(intent);

                // Both extras must be present and positive. For example, 600 by 400 sets a manual
                // framing rectangle, while a 0 width leaves the default frame.
                if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
                    int width = intent.getIntExtra("SCAN_WIDTH", 0);
                    int height = intent.getIntExtra("SCAN_HEIGHT", 0);
                    if (width > 0 && height > 0) {
                        cameraManager.setManualFramingRect(width, height);
                    }
                }

                if (intent.hasExtra("SCAN_CAMERA_ID")) {
                    // A default of -1 means a missing or negative id is ignored and the default
                    // camera is kept.
                    int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
                    if (cameraId >= 0) {
                        cameraManager.setManualCameraId(cameraId);
                    }
                }

                String customPromptMessage = intent.getStringExtra("PROMPT_MESSAGE");
                if (customPromptMessage != null) {
                    // Set after the INFO extra, so when both are given, PROMPT_MESSAGE is the text
                    // the user sees.
                    infoText.setText(customPromptMessage);
                }

            }

            characterSet = intent.getStringExtra("CHARACTER_SET");
        }
    }

    /**
     * Tears down in reverse order of setup. The decode handler stops first so no frame is in
     * flight when the driver closes, and then the timer, light sensor, beeper and camera are
     * released.
     */
    @Override
    public void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.closeDriver();
        // With no surface yet, the callback is removed so that a late surfaceCreated cannot open
        // the camera while the activity is paused.
        if (!hasSurface) {
            SurfaceView surfaceView = findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        // Turn off torch when leaving capture screen if it was on.
        cameraManager.setTorch(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Shuts the inactivity timer down for good; onPause only suspends it.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Linear search of SaleList.arraylist that returns the position of the first line whose
     * product id equals productId, or -1; for example, a cart of ids [A, B, A] searched for A
     * gives 0.
     */
    public final int findSaleIndex(String productId) {
        for (int index = 0; index < SaleList.arraylist.size(); index++) {
            if (SaleList.arraylist.get(index).getProductID().equals(productId)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Same first-match search as findSaleIndex, over PurchasesList.arraylist.
     */
    public final int findPurchaseIndex(String productId) {
        for (int index = 0; index < PurchasesList.arraylist.size(); index++) {
            if (PurchasesList.arraylist.get(index).getProductID().equals(productId)) {
                return index;
            }
        }
        return -1;
    }

    /** Position of the first line of this product in the cart of mode M2, RM or RU, or -1. */
    private static <T> int indexIn(java.util.List<T> lines, java.util.function.Function<T, String> id, String productId) {
        // The accessor passed as id pulls the product id from each element, so this one loop
        // serves the SaleLists2, RetSaleList and RPurchasesList element types.
        for (int index = 0; index < lines.size(); index++) {
            if (id.apply(lines.get(index)).equals(productId)) {
                return index;
            }
        }
        return -1;
    }

    // Doubles single quotes so a value can sit inside an SQL string literal.
    private static String quoteSql(String value) {
        // A null value stays null, and string concatenation then writes it as the text null; a
        // name such as O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag guards against a repeated callback opening the camera twice, and it is set
        // before initCamera2 so the state is right even if opening fails.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is closed in onPause.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A valid barcode has been found, so give an indication of success and show the results.
     *
     * @param rawResult The contents of the barcode.
     * @param scaleFactor amount by which thumbnail was scaled
     * @param barcode   A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        // A null bitmap means the result did not come from a live camera frame, so there is no
        // beep and no overlay to draw.
        boolean fromLiveScan = barcode != null;
        if (fromLiveScan) {
            beepManager.playBeepSoundAndVibrate();
            drawResultPoints(barcode, scaleFactor, rawResult);

        }
        if (barcode != null) {
            viewfinder.drawResultBitmap(barcode);
        }
        // The display time defaults to 1500 ms. A caller that passes 0 or less makes the method
        // return here, so the scan is neither recorded nor looked up.
        long resultDurationMS;
        if (getIntent() == null) {
            resultDurationMS = 1500L;
        } else {
            resultDurationMS = getIntent().getLongExtra("RESULT_DISPLAY_DURATION_MS", 1500L);
        }
        if (resultDurationMS <= 0) {
            return;
        } else {
            infoText.setText(rawResult.getText().toString());
            // In mode "P", the code goes into ProductsAdd.txtbarcode, with any failure ignored,
            // and the screen closes. There is no return, so the code is also stored below and the
            // finish click still runs.
            if (MPOSStatic.d == "P") {
                try {
                    ProductsAdd.txtbarcode.setText(rawResult.getText().toString());
                } catch (Exception e) {

                }
                handler.quitSynchronously();
                finish();

            }
            // Appends the scan at position MPOSStatic.b and advances it; with b at 2, the text
            // lands in c[2] and b becomes 3, which is the count the finish click loops over.
            MPOSStatic.a = rawResult.getText().toString();
            MPOSStatic.c[MPOSStatic.b] = rawResult.getText().toString();
            MPOSStatic.b = MPOSStatic.b + 1;
            moreButton.setEnabled(true);
            // Triggers the finish handler in code, so every decode immediately looks up all stored
            // codes and closes the scanner.
            finishButton.callOnClick();
        }
    }

    /**
     * The dialog has only a title; both the OK button and a cancel are routed to FinishListener.
     */
    public final void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setPositiveButton("OK", new com.google.zxing.client.android.FinishListener(this));
        builder.setOnCancelListener(new com.google.zxing.client.android.FinishListener(this));
        builder.show();
    }

    /**
     * Scales each point from decode coordinates to the thumbnail; with a scaleFactor of 0.5, a
     * point at (100, 50) is drawn at (50, 25). Nothing is drawn if either end is null.
     */
    public static void drawResultLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b, float scaleFactor) {
        if (a != null && b != null) {
            canvas.drawLine(scaleFactor * a.getX(),
                    scaleFactor * a.getY(),
                    scaleFactor * b.getX(),
                    scaleFactor * b.getY(), paint);
        }
    }

    public final void drawResultPoints(Bitmap barcode, float scaleFactor, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if (points != null && points.length > 0) {
            Canvas canvas = new Canvas(barcode);
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(this, R.color.result_points));
            if (points.length == 2) {
                paint.setStrokeWidth(4.0f);
                drawResultLine(canvas, paint, points[0], points[1], scaleFactor);
            } else if (points.length == 4 &&
                    (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A ||
                            rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
                // Hacky special case -- draw two lines, for the barcode and metadata
                drawResultLine(canvas, paint, points[0], points[1], scaleFactor);
                drawResultLine(canvas, paint, points[2], points[3], scaleFactor);
            } else {
                paint.setStrokeWidth(10.0f);
                for (ResultPoint point : points) {
                    if (point != null) {
                        canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
                    }
                }
            }
        }
    }

    // Looks up the scanned product and adds it to the list of the current screen mode.
    public void returnvalue(String sql) {
        try {
            // Every row of the returned cursor is processed. A lookup by product id usually yields
            // one row, but each extra row adds its product again.
            Cursor cursor = db.returndata1(getApplicationContext(), sql);

            // An empty result adds nothing, and the cursor is still closed below.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // A failure in one row is printed and the loop moves on to the next row.
                        // The stock-check returns below leave the method at once, so any remaining
                        // rows are not processed.
                        try {

                            productId = (cursor.getString(0));

                            productName = (cursor.getString(1));

                            price = (cursor.getDouble(2));

                            price2 = (cursor.getDouble(6));

                            price3 = (cursor.getDouble(7));

                            productUnit = (cursor.getString(8));

                            Double quantity = (cursor.getDouble(3));

                            cost = (cursor.getDouble(4));

                            expireDate = (cursor.getString(5));

                            // Collects the raw column-2 price of each row, whatever the mode or
                            // later price choice.
                            total = total + cursor.getDouble(2);


                            // Rows whose name has two characters or fewer are skipped in every
                            // mode.
                            if (productName.length() > 2) {
                                if (MPOSStatic.d.equals("M")) {
                                    // Use the fetched customer ID directly
                                    try {
                                        if (useCustomerPrice) {
                                            // Takes this customer's most recent invoice price for
                                            // the product, ordered by invoice date and then by
                                            // sequence, limited to one row.
                                            sql = "SELECT product_price from tbl_invoice_mst where products_id='" + quoteSql(productId) + "' and customerid=" + customerId + " ORDER BY invoice_date DESC ,invoice_seq DESC  limit 1";
                                            // A missing row or non-numeric text makes the parse
                                            // throw, and the catch below falls back to the list
                                            // price in column 2.
                                            Double customerprice = Double.parseDouble(db.returnvalue(getApplicationContext(), sql));

                                            if (customerprice > 0) {
                                                // Use customerprice
                                                price = customerprice;

                                                if (MPOSStatic.taxInclusive) {
                                                    double taxrate;
                                                    sql = "SELECT   COALESCE(taxper,0)  FROM tbl_tax_cod where taxid=1";
                                                    taxrate = db.returnnumber(getApplicationContext(), sql);
                                                    // Adds tax code 1's rate on top of the customer
                                                    // price; for example, 10 at 15% gives 10 + (10 /
                                                    // 100) × 15 = 11.5, before NumberFormatx3 is
                                                    // applied.
                                                    price = price + ((price / 100) * taxrate);
                                                    price = MPOSStatic.NumberFormatx3(price);
                                                }
                                            } else {
                                                price = cursor.getDouble(2);
                                            }

                                        } else {
                                            price = cursor.getDouble(2);
                                        }
                                    } catch (Exception ex) {
                                        price = cursor.getDouble(2);
                                    }
                                    SaleListData sales;
                                    int index = findSaleIndex(productId);
                                    // aa is the quantity step for this scan and bb is the quantity
                                    // the line will reach; both start at 1.
                                    Double bb = 1.0;
                                    Double aa = 1.0;
                                    // The stock check is skipped for names containing the literal
                                    // unit text used in the finish query.
                                    if (MPOSStatic.outOfStock && !productName.contains("خدمة")) {
                                        sql = "SELECT product_quantity  FROM tbl_products_trn where products_id='" + quoteSql(productId) + "'";
                                        Double stock = db.returnnumber(getApplicationContext(), sql);
                                        // When stock is below 1, the step becomes the stock
                                        // itself. With stock 0.5 and no line yet, aa and bb are
                                        // 0.5 and a line of 0.5 is added. With stock 0, bb is 0
                                        // and the scan is refused. With stock 3 and an existing
                                        // quantity of 3, bb is 4 and it is refused.
                                        if (stock < 1) {
                                            aa = stock;
                                        }
                                        if (index >= 0) {
                                            bb = SaleList.arraylist.get(index).getProductQ() + aa;
                                        }
                                        if (index == -1) {
                                            bb = aa;
                                        }
                                        if (bb > stock) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "الكميه في المخزن غير كافيه", Toast.LENGTH_LONG);
                                            toast.show();
                                            return;
                                        }
                                        if(bb == 0) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "الكميه في المخزن غير كافيه", Toast.LENGTH_LONG);
                                            toast.show();
                                            return;
                                        }
                                    }
                                    double tax = 0;
                                    // When reProduct is set, the product always gets a new line of
                                    // quantity 1, even if it is already in the list.
                                    if(MPOSStatic.reProduct) {
                                        bb = 1.0;
                                        index = -1;
                                    }
                                    if (index >= 0) {
                                        // Merging keeps the existing line's price, note, price
                                        // number, unit and discount, raises the quantity by aa and
                                        // recomputes the line total. For a line priced 5 with
                                        // quantity 2, one scan gives quantity 3 and a total of 15.
                                        sales = new SaleListData(productId, productName, SaleList.arraylist.get(index).getProductPrice(), SaleList.arraylist.get(index).getProductPrice() * (SaleList.arraylist.get(index).getProductQ() + aa), SaleList.arraylist.get(index).getProductQ() + aa, SaleList.arraylist.get(index).getPnote(), SaleList.arraylist.get(index).getProductPriceno(), SaleList.arraylist.get(index).getProductunit(),SaleList.arraylist.get(index).getProductdisc());
                                        SaleList.arraylist.set(index,sales);
                                        // price is reused as the amount this scan adds to the
                                        // running total, here the line price times the step.
                                        price = SaleList.arraylist.get(index).getProductPrice() * aa;

                                    }else
                                    {
                                        // A new line gets the chosen price, an empty note, price
                                        // number 1 and no discount.
                                        sales = new SaleListData(productId, productName, price, price * bb, bb, "", 1,productUnit,0.0);
                                        price = price * bb;
                                        SaleList.arraylist.add(sales);
                                    }

                                                try {
                                                    // Tax is the added amount times the product's tax
                                                    // rate over 100, with a rate of 0 when the product
                                                    // has no tax code; 5 at 15% adds 0.75. Any failure
                                                    // leaves tax at 0.
                                                    if (MPOSStatic.taxProducts) {
                                                        String incprice = db.returnvalue(getApplicationContext(), "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id='" + quoteSql(productId) + "'");
                                                        if (Double.valueOf(incprice) > 0) {
                                                            tax = (Double.valueOf(price) * Double.valueOf(1)) / 100 * (Double.valueOf(incprice));
                                                        }
                                                    }

                                        } catch (Exception ex) {
                                        }

                                        try {
                                            // Adds this scan to the total shown as text; "20.0"
                                            // plus 5 and 0.75 becomes "25.75". Unparseable text
                                            // resets the total to "0" and clears the cart,
                                            // including the line just added.
                                            double amount = Double.parseDouble(SaleList.totalamount.getText().toString()) + price + tax;
                                            SaleList.totalamount.setText(amount + "");
                                        } catch (Exception e) {
                                            SaleList.totalamount.setText("0");
                                            SaleList.arraylist.clear();
                                        }

                                        // Makes the list view show the merged or added line.
                                        SaleList.adapter.notifyDataSetChanged();


                                }

                                // Follows mode "M" except that it has no customer price, no
                                // tax-inclusive step and no name exclusion in the stock check, and
                                // it refuses a scan silently without a toast.
                                if (MPOSStatic.d.equals("M2")) {

                                    SaleListDatas2 sales;
                                    int index = indexIn(SaleLists2.arraylist, SaleListDatas2::getProductID, productId);
                                    Double bb = 1.0;
                                    Double aa = 1.0;
                                    if (MPOSStatic.outOfStock) {

                                        sql = "SELECT product_quantity  FROM tbl_products_trn where products_id='" + quoteSql(productId) + "'";
                                        Double stock = db.returnnumber(getApplicationContext(), sql);
                                        if (stock < 1) {
                                            aa = stock;
                                        }
                                        if (index >= 0) {
                                            bb = SaleLists2.arraylist.get(index).getProductQ() + aa;
                                        }
                                        if (index == -1) {
                                            bb = aa;
                                        }
                                        if (bb > stock) {
                                            return;
                                        }
                                        if(bb == 0) {
                                            return;
                                        }

                                    }
                                    double tax = 0;
                                    if(MPOSStatic.reProduct) {
                                        bb = 1.0;
                                        index = -1;
                                    }
                                    if (index >= 0) {
                                        sales = new SaleListDatas2(productId, productName, SaleLists2.arraylist.get(index).getProductPrice(), SaleLists2.arraylist.get(index).getProductPrice() * (SaleLists2.arraylist.get(index).getProductQ() + aa), SaleLists2.arraylist.get(index).getProductQ() + aa, "");
                                        SaleLists2.arraylist.set(index,sales);
                                        price = SaleLists2.arraylist.get(index).getProductPrice() * aa;

                                    }else
                                    {
                                        sales = new SaleListDatas2(productId, productName, price, price * bb, bb, "");
                                        price = price * bb;
                                        SaleLists2.arraylist.add(sales);
                                    }
                                    try {
                                        if (MPOSStatic.taxProducts) {
                                            String incprice = db.returnvalue(getApplicationContext(), "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id='" + quoteSql(productId) + "'");
                                            if (Double.valueOf(incprice) > 0) {
                                                tax = (Double.valueOf(price) * Double.valueOf(1)) / 100 * (Double.valueOf(incprice));
                                            }
                                        }

                                    } catch (Exception ex) {
                                    }

                                    try {
                                        double amount = Double.parseDouble(SaleLists2.totalamount.getText().toString()) + price + tax;
                                        SaleLists2.totalamount.setText(amount + "");
                                    } catch (Exception e) {
                                        SaleLists2.totalamount.setText("0");
                                        SaleLists2.arraylist.clear();
                                    }

                                    SaleLists2.adapter.notifyDataSetChanged();


                                }


                                // Mode "RM" adds or merges without any stock check or customer
                                // price. The total update is not wrapped, so unparseable text
                                // throws to the per-row catch after the list has already changed.
                                if (MPOSStatic.d.equals("RM")) {

                                    int index = indexIn(RetSaleList.arraylist, RetSaleListData::getProductID, productId);
                                    Double bb = 1.0;
                                    Double aa = 1.0;

                                    double tax = 0;
                                    if(MPOSStatic.reProduct) {
                                        bb = 1.0;
                                        index = -1;
                                    }
                                    RetSaleListData sales;
                                    if (index >= 0) {
                                        sales = new RetSaleListData(productId, productName, RetSaleList.arraylist.get(index).getProductPrice(), RetSaleList.arraylist.get(index).getProductPrice() * (RetSaleList.arraylist.get(index).getProductQ() + aa), RetSaleList.arraylist.get(index).getProductQ() + aa, "", RetSaleList.arraylist.get(index).getProductPriceno());
                                        RetSaleList.arraylist.set(index,sales);
                                        price = RetSaleList.arraylist.get(index).getProductPrice() * aa;

                                    }else
                                    {
                                        sales = new RetSaleListData(productId, productName, price, price * bb, bb, "", 1);
                                        price = price * bb;
                                        RetSaleList.arraylist.add(sales);
                                    }

                                    try {
                                        if (MPOSStatic.taxProducts) {
                                            String incprice = db.returnvalue(getApplicationContext(), "SELECT  COALESCE((tbl_tax_cod.taxper),0) as tax  FROM tbl_products_trn left join  tbl_tax_cod on tbl_products_trn.tax=tbl_tax_cod.taxid where products_id='" + quoteSql(productId) + "'");
                                            if (Double.valueOf(incprice) > 0) {
                                                tax = (Double.valueOf(price) * Double.valueOf(1)) / 100 * (Double.valueOf(incprice));
                                            }
                                        }

                                    } catch (Exception ex) {
                                    }


                                    double amount = Double.parseDouble(RetSaleList.totalamount.getText().toString()) + price + tax;
                                    RetSaleList.totalamount.setText(amount + "");
                                    RetSaleList.adapter.notifyDataSetChanged();


                                }
                                // In mode "PU", each scan adds exactly one unit. A merged line
                                // keeps its cost and carries over its own price total; for cost 4
                                // and quantity 2, it becomes quantity 3 with a total of 12, and 4
                                // is added to the running total.
                                if (MPOSStatic.d.equals("PU")) {
                                    PurchasesListData purchases;
                                    int index = findPurchaseIndex(productId);
                                    if(MPOSStatic.reProduct) {
                                        index = -1;
                                    }
                                    if (index >= 0) {
                                        purchases = new PurchasesListData(productId, productName, price, PurchasesList.arraylist.get(index).getProductC() * (PurchasesList.arraylist.get(index).getProductQ() + 1.0), PurchasesList.arraylist.get(index).getProductQ() + 1.0, PurchasesList.arraylist.get(index).getProductC(), expireDate, 0.0, 0.00, PurchasesList.arraylist.get(index).getProductPriceTotal(), price2, price3);
                                        PurchasesList.arraylist.set(index,purchases);
                                        cost = PurchasesList.arraylist.get(index).getProductC();
                                    }else
                                    {
                                        // A new purchase line takes column 4 as its unit cost,
                                        // while its total field is set from the sale price, and
                                        // the running total grows by the cost.
                                        purchases = new PurchasesListData(productId, productName, price, price * 1.0, 1.0, cost, expireDate, 0.0, 0.0, 0.0, price2, price3);
                                        PurchasesList.arraylist.add(purchases);
                                    }


                                    try {
                                        double amount = Double.parseDouble(PurchasesList.totalamount.getText().toString()) + cost;
                                        PurchasesList.totalamount.setText(amount + "");
                                    } catch (Exception e) {
                                        PurchasesList.totalamount.setText("0");
                                        PurchasesList.arraylist.clear();
                                    }
                                    PurchasesList.adapter.notifyDataSetChanged();

                                }

                                // Same one-unit merge or add as mode "PU", except a new line's
                                // total is taken from the cost. The total update is not wrapped,
                                // so unparseable text throws to the per-row catch.
                                if (MPOSStatic.d.equals("RU")) {
                                    RPurchasesListData purchases;

                                    int index = indexIn(RPurchasesList.arraylist, RPurchasesListData::getProductID, productId);
                                    if(MPOSStatic.reProduct) {
                                        index = -1;
                                    }
                                    if (index >= 0) {
                                        purchases = new RPurchasesListData(productId, productName, price, RPurchasesList.arraylist.get(index).getProductC() * (RPurchasesList.arraylist.get(index).getProductQ() + 1.0), RPurchasesList.arraylist.get(index).getProductQ() + 1.0, RPurchasesList.arraylist.get(index).getProductC(), expireDate, 0.0, 0.00);
                                        RPurchasesList.arraylist.set(index,purchases);
                                        cost = RPurchasesList.arraylist.get(index).getProductC();
                                    }else
                                    {
                                        purchases = new RPurchasesListData(productId, productName, price, cost * 1.0, 1.0, cost, expireDate, 0.0, 0.0);
                                        RPurchasesList.arraylist.add(purchases);
                                    }

                                    double amount = Double.parseDouble(RPurchasesList.totalamount.getText().toString()) + cost;
                                    RPurchasesList.totalamount.setText(amount + "");
                                    RPurchasesList.adapter.notifyDataSetChanged();

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
            }

            // Only SQLException is caught here; other runtime failures reach the finish click's
            // catch, which ends its loop.
            cursor.close();
        } catch (SQLException ex) {

        }
    }

    /**
     * Does nothing if the driver is already open. Otherwise it opens the camera on the given
     * surface, creates the handler once, and flushes any result stored before the handler existed.
     * An open failure shows the error dialog, which closes the screen through its listeners.
     */
    public final void initCamera2(SurfaceHolder surfaceHolder) {
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }
            sendResult(null, null);
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showErrorDialog();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showErrorDialog();
        }
    }

    /**
     * Without a handler, the result is stored as given, so a null argument replaces an earlier
     * stored one. With a handler, a new result takes priority over the stored one, that result is
     * posted as an R.id.activity_sys message, and the store is cleared. initCamera2 calls this
     * with nulls, so only a stored result is posted.
     */
    public final void sendResult(Bitmap barcode, Result rawResult){


        if (handler == null) {
            lastResult = rawResult;
        } else {
            if (rawResult != null) {
                lastResult = rawResult;
            }
            if (lastResult != null) {
                Message message = Message.obtain(handler, R.id.activity_sys, lastResult);
                handler.sendMessage(message);
            }
            lastResult = null;
        }

    }



    /**
     * Shows the viewfinder and an empty, visible info line; it runs on every resume and before
     * each delayed restart.
     */
    public final void resetInfoView(){
        viewfinder.setVisibility(View.VISIBLE);
        infoText.setText("");
        infoText.setVisibility(View.VISIBLE);
    }

    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            // The restart message is posted only when a handler exists, but the info view resets
            // immediately either way.
            handler.sendEmptyMessageDelayed(R.id.action_settings, delayMS);
        }
        resetInfoView();
    }

    public void drawViewfinder() {
        viewfinder.drawViewfinder();
    }

    /**
     * Returns null before the camera opens and after onPause.
     */
    public Handler getHandler(){
        return handler;
    }

    /**
     * Keeps the icon, the camera setting and the field in step. The choice is not written back to
     * preferences; it survives only through onSaveInstanceState.
     */
    public final void setAutoFocus(boolean autoFocus) {
        if(autoFocus) {
            autofocusToggle.setImageResource(R.drawable.ic_center_focus_strong_white_18dp);
            cameraManager.setAutoFocus(true);
            this.autoFocus = true;
        } else {
            autofocusToggle.setImageResource(R.drawable.ic_center_focus_weak_white_18dp);
            cameraManager.setAutoFocus(false);
            this.autoFocus = false;
        }
    }

    /**
     * Same three-way update as setAutoFocus, for the torch. onPause forces the torch off, but the
     * field keeps the user's choice for the next resume.
     */
    public final void setTorch(boolean torchOn) {
        if(torchOn) {
            flashToggle.setImageResource(R.drawable.ic_flash_on_white_18dp);
            cameraManager.setTorch(true);
            this.torchOn = true;
        } else {
            flashToggle.setImageResource(R.drawable.ic_flash_off_white_18dp);
            cameraManager.setTorch(false);
            this.torchOn = false;
        }
    }

    /**
     * Runs before onResume, so the restored values override the preferences when CameraManager is
     * built. A missing key reads as false.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        autoFocus = savedInstanceState.getBoolean("autofocus_state");
        torchOn = savedInstanceState.getBoolean("flash_state");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the toggled states under the keys read back in onRestoreInstanceState.
        savedInstanceState.putBoolean("autofocus_state", autoFocus);
        savedInstanceState.putBoolean("flash_state", torchOn);
    }

}
