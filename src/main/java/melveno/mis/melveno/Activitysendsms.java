package melveno.mis.melveno;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sends an SMS to a customer or for a voucher ("smstype", "smsno").
 */
public class Activitysendsms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("إرسال رسالة");
    }
}
