/*
 * Edits the stamp's height, width, X and Y position and its image. onCreate reads sys_invstamp_mst
 * into four text fields and previews the image held in MPOSStatic.stampImage. The change button
 * starts an image picker with request code 100, and onActivityResult shows the picked image and
 * keeps a copy capped at 440x440 in stampBitmap. Save parses the four fields, replaces the table's
 * rows with one new row, copies the numbers into MPOSStatic, then stores the picked image or the
 * current MPOSStatic.stampImage and closes the screen.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class stampActivity extends Activity {
    /**
     * Preview view, assigned in onCreate; onActivityResult writes to it, so it must be set before
     * a pick result arrives.
     */
    public ImageView stampImage;
    /**
     * Stays null until an image is picked on this screen; the save handler uses that null to
     * decide which image to store.
     */
    public Bitmap stampBitmap;
    public mpostools database = new mpostools();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100, the code pickImage uses, is handled; any other result is ignored.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // A picker can return RESULT_OK with no Intent, and data.getData() below needs
                    // one.
                    if (data == null) {
                        return;
                    }
                    try {
                        // openInputStream throws FileNotFoundException when the URI cannot be
                        // opened; the catch below leaves stampBitmap and the preview unchanged.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                        // decodeStream gives null for content that is not a decodable image, so
                        // the previous stampBitmap stays in place.
                        if (bitmap == null) {
                            return;
                        }
                        byte[] vByt = Utils.convertBitmapToByteArray(bitmap);


                        int vW=bitmap.getWidth();
                        int vH=bitmap.getHeight();
                        stampBitmap=bitmap;
                        // The stored stamp is limited to 440x440; the preview keeps the picked image
                        if (vH>440 || vW>440)
                        {
                           // Both sides are set to 440, so the aspect ratio is not kept: a
                           // 1000x500 image becomes 440x440, while a 300x200 image is kept as is.
                           stampBitmap = Bitmap.createScaledBitmap(bitmap, 440,440, true);
                        }
                        stampImage.setImageBitmap(bitmap);

                    } catch (FileNotFoundException e) {
                    }
                }
                break;
        }
    }
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 100);
    }
    /**
     * MPOSStatic.stampImage changes only when the insert reports success; any exception leaves it
     * unchanged.
     */
    public void saveStampImage(Bitmap bitmap) {
        try {
            byte[] vByt = Utils.convertBitmapToByteArray(bitmap);

            // MPOSStatic.stampImage is updated only when insertImagestmp returns true.
            if (database.insertImagestmp(getApplicationContext(), vByt)) {
                MPOSStatic.stampImage =vByt;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.y0);
        setContentView(R.layout.activity_stamp);
        this.stampImage = findViewById(R.id.imgstmp);
        Button changeStampImage = findViewById(R.id.butimagechange);
        Cursor cursor;
        EditText bh = findViewById(R.id.txtbarh);
        EditText bw = findViewById(R.id.txtbarw);
        EditText bx = findViewById(R.id.txtposx);
        EditText by = findViewById(R.id.txtposy);
        try {
            // The query has no WHERE clause; if it throws SQLException the cursor is null and the
            // fields keep their layout text.
            cursor = this.database.returndata1(getApplicationContext(), "SELECT invstampsizeh,invstampsizew,invstampposx,invstampposy FROM sys_invstamp_mst " );
        } catch (SQLException e) {
            cursor = null;
        }
        if (cursor != null) {
            try {
                // Each row overwrites the same four fields, so with several rows the last one is
                // shown; saving leaves a single row.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                    do {
                        try {
                            bh.setText(cursor.getString(0));
                            bw.setText(cursor.getString(1));
                            bx.setText(cursor.getString(2));
                            by.setText(cursor.getString(3));
                        } catch (Exception ignored) {

                        }
                        try {

                            // The preview comes from MPOSStatic.stampImage, not from the table; a null or
                            // undecodable value is ignored and the layout image stays.
                            byte[] vImg=MPOSStatic.stampImage;

                            this.stampImage.setImageBitmap(Utils.getImage(vImg));

                        } catch (Exception ignored) {

                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                this.database.closedb();
            } catch (Exception e) {

            }
        }



        changeStampImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

        Button backBTN = findViewById(R.id.butexit);
        backBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        Button btnsave = findViewById(R.id.butsave);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int vSizeH;
                int vSizeW;
                int vPosX;
                int vPosY;
                try {
                    // All four fields must parse as int; an empty, non-numeric or out-of-range
                    // entry ends the save with nothing written.
                    vSizeH = Integer.parseInt(bh.getText().toString());
                    vSizeW = Integer.parseInt(bw.getText().toString());
                    vPosX = Integer.parseInt(bx.getText().toString());
                    vPosY = Integer.parseInt(by.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }

                // Deleting first keeps at most one row in the table; if the insert below then
                // fails, the table stays empty and MPOSStatic keeps its old values.
                if (!database.execSQL(getApplicationContext(), "DELETE FROM sys_invstamp_mst ")) {

                    return;
                }

                String sql="INSERT INTO sys_invstamp_mst (                             invstampsizeh,                             invstampsizew,                             invstampposx,                             invstampposy                         )                         VALUES (                             "
                        + vSizeH + ",                             " + vSizeW + ",                             '" + vPosX + "',                             " + vPosY + "                         )";
                if (!database.execSQL(getApplicationContext(),sql )) {

                return;
            }
                // MPOSStatic takes the new values only after both the delete and the insert
                // succeed.
                MPOSStatic.stampHeight = vSizeH;
                MPOSStatic.stampWidth = vSizeW;
                MPOSStatic.stampX = vPosX;
                MPOSStatic.stampY = vPosY;
                // stampBitmap is null when no image was picked on this screen, so the image
                // already in MPOSStatic.stampImage is stored again.
                if (stampBitmap==null)
                {
                    database.insertImagestmp(getApplicationContext(), MPOSStatic.stampImage);
                }else
                {
                    saveStampImage(stampBitmap);
                }
                // The screen closes whichever image path ran, whether or not the image was stored.
                finish();

            }
        });

    }
}
