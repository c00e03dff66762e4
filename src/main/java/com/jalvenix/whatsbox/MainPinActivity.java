/*
 * A full-screen four-digit pin pad that runs in one of two modes, chosen by the "setup" extra. In
 * check mode, the entered pin is compared with the stored "pin" and a match leaves the screen. In
 * setup mode, the pin must be entered twice. Once both entries match, it is saved and a dialog
 * offers to email it. notifyAlert then records the lock state and finishes, and back() acts on the
 * dialog choice held in nextAction. Back presses are swallowed, so the screen cannot be dismissed
 * without completing a pin.
 */
package com.jalvenix.whatsbox;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

public class MainPinActivity extends AppCompatActivity {
    PinLockView mPinLockView;
    EditText pin;
    TextView label;
    String pinCode;
    /**
     * setup comes from the intent in onCreate. twice means a first setup entry is held in older,
     * waiting for confirmation.
     */
    boolean setup, twice, exit;
    String older, pinSaved;
    /**
     * 0 means no dialog choice yet, 1 means the user chose to email the pin, and -1 means they
     * declined; back() reads it.
     */
    int nextAction = 0;
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pincode) {
            pin.setText(pincode);
            // The stored pin is read again on each completed entry. Even in setup mode, an entry
            // equal to the stored pin takes the success branch and leaves without saving anything.
            pinCode = MyUtil.getString(MainPinActivity.this, "pin");
            if (pinCode.equals(pincode)) {
                if (getIntent().getStringExtra("open") != null && getIntent().getStringExtra("open").equalsIgnoreCase("whatsapp")) {
                    // Relaunches this activity with finish=true and CLEAR_TOP, which clears any
                    // activities above an existing instance in the task. onCreate sees the flag
                    // and finishes, so the stack unwinds instead of opening HomeActivity.
                    Intent i = new Intent(getApplicationContext(), MainPinActivity.class);
                    i.putExtra("finish", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    startActivity(new Intent(getBaseContext(), HomeActivity.class));
                    finish();
                }
            } else {
                // In check mode the pad is not reset after a wrong pin; only the label changes.
                if (!setup) {
                    label.setTextColor(Color.RED);
                    label.setText("Incorrect Pin");
                    label.invalidate();
                } else {
                    if (twice) {
                        if (older.equals(pincode)) {
                            // Saved through MyUtil before the dialog is shown. On the non-locker
                            // path, notifyAlert also writes "pin" and "locked" into the "APP"
                            // preferences.
                            MyUtil.saveString(MainPinActivity.this, "pin", pincode);
                            // The general locked flag is set only when this setup is not for
                            // locker mode.
                            if (!getIntent().getBooleanExtra("whatsapp_locker", false))
                                MyUtil.saveBoolean(MainPinActivity.this, "locked", true);
                            Toast.makeText(MainPinActivity.this, "Pincode saved!", Toast.LENGTH_SHORT).show();
                            new MaterialDialog.Builder(MainPinActivity.this)
                                    .title("Send Pincode").content("Your security pin is saved. Would you like to send it to a email in case you forgot it, because there is no way you can retrieve it.")
                                    .positiveText("Yes Email It")
                                    .negativeText("No Need")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // pinSaved is set only here, so back() has a value
                                            // exactly when nextAction is 1.
                                            pinSaved = pincode;
                                            nextAction = 1;
                                            notifyAlert(pincode);
                                        }
                                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    nextAction = -1;
                                    notifyAlert(pincode);
                                }
                            }).show();
                        } else {
                            label.setTextColor(Color.RED);
                            label.setText("Pin confirmation failed");
                            label.invalidate();
                            // Resetting twice makes the next completed entry count as a new first
                            // pin; older keeps its value until it is overwritten.
                            twice = false;
                        }
                    } else {
                        // The first entry is kept in older, and the pad and text are cleared for
                        // the confirmation entry.
                        older = pincode;
                        mPinLockView.resetPinLockView();
                        pin.setText("");
                        label.setTextColor(Color.WHITE);
                        label.setText("Please enter your pin again to confirm");
                        label.invalidate();
                        twice = true;
                    }
                }
            }
        }

        @Override
        public void onEmpty() {
            pin.setText("");
            Log.e("Empty", "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            pin.setText(intermediatePin);
        }
    };

    @Override
    public void onBackPressed() {
        // Back does nothing but log, so back() with nextAction -1 has no further effect.
        Log.d("Whatsapp", "Do not allow back!");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pin);
        // finish() only schedules destruction, so the rest of onCreate still runs.
        if (getIntent().getBooleanExtra("finish", false)) finish();
        pin = findViewById(R.id.pin);
        mPinLockView = findViewById(R.id.pin_lock_view);
        // With length 4, onComplete fires after the fourth digit.
        mPinLockView.setPinLength(4);
        mPinLockView.setTextColor(Color.WHITE);
        mPinLockView.setPinLockListener(mPinLockListener);
        setup = getIntent().getBooleanExtra("setup", false);
        label = findViewById(R.id.label);
        // In setup mode the label keeps the text from the layout.
        if (!setup) label.setText("Please enter your pin");

        if (exit) this.onBackPressed();
    }

    void notifyAlert(String pin) {
        // In locker mode, the "whatsapp_lock" flag is cleared, Ozon_AppCheckerService is started,
        // and the flag is set again, in that order; the general "locked" flag is not touched.
        if (getIntent().getBooleanExtra("whatsapp_locker", false)) {
            MyUtil.saveBoolean(this, "whatsapp_lock", false);
            startService(new Intent(this, Ozon_AppCheckerService.class));
            MyUtil.saveBoolean(this, "whatsapp_lock", true);
            Toast.makeText(this, "Enabled successfully!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            SharedPreferences.Editor shp = getSharedPreferences("APP", MODE_PRIVATE).edit();
            shp.putBoolean("locked", true);
            shp.putString("pin", pin);
            shp.apply();
            finish();
        }

        // back() runs after finish(); the email chooser can still be started because finish() does
        // not stop this method.
        back();
    }

    void back() {
        if (nextAction == 1) {
            try {
                // A mailto URI with an empty address leaves the recipient blank, and ACTION_SENDTO
                // limits the choice to apps that handle mailto.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Anti Spy Pincode");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Your Whatsapp Anti Spy pincode is " + pinSaved);
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            } catch (Exception e) {
                Log.e("Error", "No Sending app");
                Toast.makeText(this, "You will need an email client to send email to us", Toast.LENGTH_LONG).show();
            }
            exit = true;
        } else if (nextAction == -1) {
            onBackPressed();
        }
    }
}
