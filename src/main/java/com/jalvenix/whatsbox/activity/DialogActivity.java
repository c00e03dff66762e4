/*
 * Shows the most recently stored notification once in a non-cancelable dialog and then closes this
 * activity. The notification is read through the SharedPreferenceHelper singleton under the
 * STORE_NOTY key, and either button writes it back with its seen flag set before finishing. When
 * the stored notification already counts as seen, no branch runs and the activity is not finished
 * by this code.
 */
package com.jalvenix.whatsbox.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalvenix.whatsbox.MyUtil;
import com.jalvenix.whatsbox.R;
import com.jalvenix.whatsbox.groupchat.SharedPreferenceHelper;
import com.jalvenix.whatsbox.model.ModelNotification;

public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        checkForLastNotification();
    }

    /**
     * This method is to check the last stored notification.
     * If there is any unseen notification then show it once.
     * If it has a deep link then open when user clicks the OK button in Notification Dialog
     * finish the activity in case of any exception.
     */
    private void checkForLastNotification() {
        if (!SharedPreferenceHelper.getInstance(DialogActivity.this).isLastNotificationSeen(SharedPreferenceHelper.STORE_NOTY)) {

            final ModelNotification datModel = SharedPreferenceHelper.getInstance(DialogActivity.this).getNotification(SharedPreferenceHelper.STORE_NOTY);
            if (datModel != null) {
                try {
                    // The dialog is made non-cancelable, so it can only close through OK or
                    // Cancel; both paths save the seen flag and finish.
                    new MaterialDialog.Builder(DialogActivity.this)
                            .title(datModel.getTitle())
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {
                                    // The deep link goes to MyUtil.openWebPage only when it is
                                    // non-empty and the model is not yet marked seen; an empty
                                    // link just marks the notification seen.
                                    if (!TextUtils.isEmpty(datModel.getDeepLink()) && !datModel.isSeen()) {
                                        MyUtil.openWebPage(DialogActivity.this, datModel.getDeepLink());
                                    }
                                    // The flag is set on the in-memory model and then saved under
                                    // the same STORE_NOTY key, so the next check reads it back as
                                    // seen.
                                    datModel.setSeen(true);
                                    SharedPreferenceHelper.getInstance(DialogActivity.this).saveNotification(SharedPreferenceHelper.STORE_NOTY, datModel);
                                    finish();
                                }

                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {
                                    datModel.setSeen(true);
                                    SharedPreferenceHelper.getInstance(DialogActivity.this).saveNotification(SharedPreferenceHelper.STORE_NOTY, datModel);
                                    finish();
                                }
                            })
                            .cancelable(false)
                            .show();
                } catch (Exception ex) {
                    // If building or showing the dialog throws, the activity finishes without the
                    // notification being marked seen.
                    ex.printStackTrace();
                    finish();
                }
            } else {
                finish();
            }
        }
    }
}
