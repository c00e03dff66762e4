/*
 * Walks the two pin screens, MainPinActivity for the app lock and PinActivity for the security
 * pin. Keys are clicked on the pin pad view, and the results are read from the label and from
 * preferences stored through MyUtil. Each screen is opened with a setup extra; true runs the
 * enter-then-confirm flow. Dialogs are answered through ShadowAlertDialog, and the mail intent is
 * read from the EXTRA_INTENT of the activity the app starts.
 */
package com.jalvenix.whatsbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T start(Class<T> screen, boolean setup) {
        // The setup extra is true for creating a pin and false for entering one after it exists.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("setup", setup)).setup().get();
    }

    // Clicks the pin pad's keys ('\u232B' is delete).
    private static void type(Activity screen, String keys) {
        for (char key : keys.toCharArray()) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the key, ignoring case; the
            // first match is clicked, and an empty result throws IndexOutOfBoundsException.
            screen.findViewById(R.id.pin_lock_view).findViewsWithText(found, String.valueOf(key), View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
    }

    private static String label(Activity screen) {
        return ((TextView) screen.findViewById(R.id.label)).getText().toString();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view of the type, the starting view included, or
     * null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private String emailText() {
        // Consumes the next started activity, so call it once per send; the mail intent sits
        // inside it as EXTRA_INTENT.
        Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return email.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void appLockIsSetThenUnlocksTheApp() {
        MainPinActivity setup = start(MainPinActivity.class, true);
        type(setup, "1234");
        assertEquals("Please enter your pin again to confirm", label(setup));
        type(setup, "1234");
        // locked is already set once the second entry matches, before the email dialog is
        // answered.
        assertTrue(MyUtil.getBoolean(app, "locked"));
        click(AlertDialog.BUTTON_POSITIVE); // Yes Email It
        assertEquals("1234", MyUtil.getString(app, "pin"));
        assertTrue(setup.isFinishing());
        assertTrue(emailText().contains("1234"));

        // With the lock on, Splash starts MainPinActivity, and that started intent opens the
        // unlock screen.
        Robolectric.buildActivity(Splash.class).setup();
        Intent locked = shadowOf(app).getNextStartedActivity();
        MainPinActivity unlock = Robolectric.buildActivity(MainPinActivity.class, locked).setup().get();
        type(unlock, "9999");
        assertEquals("Incorrect Pin", label(unlock));
        // Four deletes clear the wrong digits before the right pin is typed; a correct pin starts
        // HomeActivity.
        type(unlock, "\u232B\u232B\u232B\u232B1234");
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void securityPinIsSetAndAlertEmailSaved() {
        // Eight keys give the pin and its confirmation in one go.
        type(start(PinActivity.class, true), "12341234");
        assertEquals("1234", MyUtil.getString(app, "pin"));
        click(AlertDialog.BUTTON_POSITIVE); // Yes Email It, then the alert-email dialog
        AlertDialog notify = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's fields are found by type, walking the decor view.
        find(notify.getWindow().getDecorView(), EditText.class).setText("me@example.com");
        find(notify.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("me@example.com", MyUtil.getString(app, "email"));
        assertTrue(MyUtil.getBoolean(app, "notify"));
        assertTrue(emailText().contains("1234"));

        type(start(PinActivity.class, false), "1234");
        // A later entry with setup off raises a new dialog instead of reusing the alert-email one.
        assertNotSame(notify, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Notify in 30 mins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void differingConfirmationStartsOver() {
        PinActivity screen = start(PinActivity.class, true);
        type(screen, "12345678");
        // A mismatched confirmation stores nothing and reports failure, and the next four digits
        // count as a fresh first entry.
        assertEquals("Pin confirmation failed", label(screen));
        assertEquals("", MyUtil.getString(app, "pin"));
        type(screen, "\u232B\u232B\u232B\u232B5678");
        assertEquals("Please enter your pin again to confirm", label(screen));
        type(screen, "5678");
        assertEquals("5678", MyUtil.getString(app, "pin"));
    }
}
