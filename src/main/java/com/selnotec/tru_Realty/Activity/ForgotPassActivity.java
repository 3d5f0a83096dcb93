/*
 * Collects an email address or mobile number for password recovery and checks it with Android's
 * Patterns matchers when the send button is tapped. Input that matches neither pattern clears the
 * field and shows an error message, and tapping the field clears that message. The shared
 * connectivity receiver from Constants is registered only while the activity is resumed.
 */
package com.selnotec.tru_Realty.Activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotec.tru_Realty.R;
import com.selnotec.tru_Realty.Util.Constants;

public class ForgotPassActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = ForgotPassActivity.class.getSimpleName();
    private View view;
    private EditText edtRecoveryPass;
    private TextView txtErrorReason;
    private Button btnSendOtp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);

        edtRecoveryPass = (EditText)findViewById(R.id.edtRecoveryPass);
        txtErrorReason = (TextView)findViewById(R.id.txtErrorReason);
        btnSendOtp = (Button)findViewById(R.id.btnSendOtp);

        // Both views share this activity's onClick, which tells them apart by view id.
        edtRecoveryPass.setOnClickListener(this);
        btnSendOtp.setOnClickListener(this);
        view = (View)findViewById(R.id.rLForgotPass);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.edtRecoveryPass:
                txtErrorReason.setText("");
                break;
            case R.id.btnSendOtp:
                sendOTP();
                break;
        }
    }

    private void sendOTP() {
        String email_or_mob = edtRecoveryPass.getText().toString();
        // Either matcher accepting the whole text is enough; an empty field fails both checks and
        // shows the error.
        if(isValidEmail(email_or_mob) || isValidPhoneNumber(email_or_mob)){

        }else {
            edtRecoveryPass.setText("");
            txtErrorReason.setText("Please Enter Valid Email or Mobile Number");
        }
    }

    private boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty treats null the same as an empty string, so both return false without
        // running the pattern.
        if (!TextUtils.isEmpty(target)) {
            // matches() needs the whole string to fit the pattern, so an address followed by a
            // space and extra text fails.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
        return false;
    }

    private boolean isValidPhoneNumber(CharSequence target) {
        if (!TextUtils.isEmpty(target)) {
            // Patterns.PHONE is lenient: it accepts digits with separators such as spaces, dashes
            // or parentheses, and an optional leading plus sign.
            return Patterns.PHONE.matcher(target).matches();
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregistration in onPause, the same way as in the other activities that
        // use this receiver.
        this.registerReceiver(Constants.mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(Constants.mConnReceiver);
    }
}
