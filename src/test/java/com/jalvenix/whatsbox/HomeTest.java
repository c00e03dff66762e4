/*
 * Two tests. One checks how Splash routes to Home, to a shared link or to the pin screen. The
 * other drives the home screen's open-chat list: it adds two numbers around an empty entry, opens
 * a chat from the first row, and deletes the second row.
 */
package com.jalvenix.whatsbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Builds Splash with the given intent, checks that it finished itself, and returns the single
     * activity intent it started.
     */
    private Intent launch(Intent intent) {
        Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
        assertEquals(true, splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashRoutesToHomePinOrLink() {
        // A null intent is replaced by Robolectric's default, which carries neither the NOTIFY
        // flag nor a link.
        assertEquals(HomeActivity.class.getName(), launch(null).getComponent().getClassName());
        Intent link = launch(new Intent().putExtra("NOTIFY", true).putExtra("link", "https://chat.whatsapp.com/abc"));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://chat.whatsapp.com/abc", link.getDataString());
        // The lock is saved last, because the preference persists for the rest of the test and
        // would otherwise reroute the earlier launches.
        MyUtil.saveBoolean(RuntimeEnvironment.getApplication(), "locked", true);
        assertEquals(MainPinActivity.class.getName(), launch(null).getComponent().getClassName());
    }

    @Test
    public void openChatListAddsMessagesAndDeletes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EditText number = home.findViewById(R.id.et_number);
        // The empty middle entry only raises the toast, so two rows remain.
        for (String n : new String[]{"15550001", "", "15550002"}) {
            number.setText(n);
            home.findViewById(R.id.btn_add).performClick();
        }
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());
        // The first child of the rv_chats view is treated as the container holding the rows.
        ViewGroup rows = (ViewGroup) ((ViewGroup) home.findViewById(R.id.rv_chats)).getChildAt(0);
        assertEquals(2, rows.getChildCount());

        rows.getChildAt(0).findViewById(R.id.iv_message).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("https://api.whatsapp.com/send?phone=15550001", chat.getDataString());

        View delete = rows.getChildAt(1).findViewById(R.id.iv_delete);
        delete.performClick();
        delete.performClick(); // a second tap on the row just removed does nothing
        assertEquals(1, rows.getChildCount());
        // Deleting the second row leaves the first number added.
        assertEquals("15550001", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_contact)).getText().toString());
    }
}
