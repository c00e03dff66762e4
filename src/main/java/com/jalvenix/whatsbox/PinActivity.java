/*
 * Shows a four-digit pin pad that either checks an entered pin against the one stored under the
 * key "pin" or, in setup mode, asks for a new pin twice and saves it when both entries match.
 * Input flows from the pad listener into onComplete, which picks a branch from the setup and twice
 * flags and the stored pin. Every successful path opens notifyAlert, which stores an alert email
 * and a notify flag in the "APP" preferences. Then back() uses nextAction to decide whether to
 * email the pin and close, only close, or stay open.
 */
package com.jalvenix.whatsbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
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

public class PinActivity extends AppCompatActivity {
    PinLockView mPinLockView;
    TextView label;
    /**
     * older holds the first setup entry until the confirming entry arrives; pinSaved is set only
     * when the user agrees to email the new pin.
     */
    String older, pinSaved;
    /**
     * setup comes from the launching intent, twice is true between the first and second setup
     * entries, and exit is set just before closing after the email step.
     */
    boolean setup, exit, twice;
    EditText pin;
    String pinCode;
    /**
     * Chosen by the save dialog: 0 means back() does nothing, 1 emails pinSaved and closes, -1
     * only closes.
     */
    int nextAction = 0;
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(final String pin) {
            // Mirrors the full pin into the text field before any branch runs, so the field shows
            // all four digits even when the entry is rejected.
            PinActivity.this.pin.setText(pin);
            pinCode = MyUtil.getString(PinActivity.this, "pin");
            // The stored-pin match is tested before the setup flag, so in setup mode re-entering
            // the current pin also jumps straight to the email dialog without saving anything.
            if (pinCode.equals(pin))
                notifyAlert();
            else if (!setup) {
                label.setTextColor(Color.RED);
                label.setText("Incorrect Pin");
                label.invalidate();
            } else if (twice) {
                // For example, a first entry of 1234 followed by 1234 saves the pin, while 1234
                // followed by 5678 clears twice, so the next entry is treated as a new first
                // entry.
                if (older.equals(pin)) {
                    MyUtil.saveString(PinActivity.this, "pin", pin);
                    Toast.makeText(PinActivity.this, "Pincode saved!", Toast.LENGTH_SHORT).show();
                    new MaterialDialog.Builder(PinActivity.this)
                            .title("Send Pincode")
                            .content("Your security pin is saved. Would you like to send it to a email in case you forgot it, because there is no way you can retrieve it.")
                            .positiveText("Yes Email It")
                            .negativeText("No Need")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Kept in a field because back() builds the email text later,
                                    // after the notify dialog has closed.
                                    pinSaved = pin;
                                    nextAction = 1;
                                    notifyAlert();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    nextAction = -1;
                                    notifyAlert();
                                }
                            }).show();
                } else {
                    label.setTextColor(Color.RED);
                    label.setText("Pin confirmation failed");
                    label.invalidate();
                    twice = false;
                }
            } else {
                // After the first setup entry, the pad and mirror field are cleared so the
                // confirming entry starts empty.
                older = pin;
                mPinLockView.resetPinLockView();
                PinActivity.this.pin.setText("");
                label.setTextColor(Color.WHITE);
                label.setText("Please enter your pin again to confirm");
                label.invalidate();
                twice = true;
            }
        }

        @Override
        public void onEmpty() {
            PinActivity.this.pin.setText("");
            Log.e("Empty", "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            PinActivity.this.pin.setText(intermediatePin);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pin);
        getSupportActionBar().hide();
        pin = findViewById(R.id.pin);
        mPinLockView = findViewById(R.id.pin_lock_view);
        // With length 4, onComplete fires once the fourth digit is entered.
        mPinLockView.setPinLength(4);
        mPinLockView.setTextColor(Color.WHITE);
        mPinLockView.setPinLockListener(mPinLockListener);
        // Without the "setup" extra the activity only verifies the pin.
        setup = getIntent().getBooleanExtra("setup", false);
        label = findViewById(R.id.label);
        if (!setup)
            label.setText("Please enter your pin");
        // exit is still false on a fresh instance here, so this branch does not close the activity
        // during creation.
        if (exit)
            onBackPressed();
    }

    void notifyAlert() {
        SharedPreferences prefs = getSharedPreferences("APP", Context.MODE_PRIVATE);
        // The checkbox starts from the stored "notify" value, so reopening the dialog shows the
        // user's previous choice.
        new MaterialDialog.Builder(this)
                .title("Notify in 30 mins")
                .content("Notify is a feature which updates you about any suspicious app install on your device, even you are away from your device using email. So please enter an email where you want to receive security alerts, we suggest you to enter an email which is not in the device.")
                .positiveText("Ok")
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT)
                .input(R.string.email, R.string.email_blank, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        SharedPreferences prefs = getSharedPreferences("APP", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        // Both the checkbox state and the typed email are saved together in one
                        // apply() call, and only when the user confirms the input.
                        edit.putBoolean("notify", dialog.isPromptCheckBoxChecked());
                        edit.putString("email", input.toString());
                        edit.apply();
                        input.toString().replaceAll("@", "8").replaceAll("\\.", "08").replaceAll("-", "5").replaceAll("_", "0");
                        Toast.makeText(PinActivity.this, "Email saved successfully!", Toast.LENGTH_SHORT).show();
                        // Both the confirm and cancel buttons lead to back(), so nextAction
                        // decides the outcome whether or not an email was entered.
                        back();
                    }
                }).negativeText("cancel")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        back();
                    }
                }).checkBoxPromptRes(R.string.enabled, prefs.getBoolean("notify", false), null).show();
    }

    void back() {
        if (nextAction == 1) {
            try {
                // A mailto URI with no address lets the user pick the recipient in their mail app;
                // the chooser lists the apps that can handle it.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                        .fromParts("mailto", "", null));
                emailIntent
                        .putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Anti Spy Pincode");
                emailIntent
                        .putExtra(Intent.EXTRA_TEXT, "Your Whatsapp Anti Spy pincode is " + pinSaved);
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            } catch (Exception e) {
                Log.e("Error", "No Sending app");
                Toast.makeText(this, "You will need an email client to send email to us", Toast.LENGTH_LONG).show();
            }
            exit = true;
            onBackPressed();
        } else if (nextAction == -1)
            onBackPressed();
    }
}
