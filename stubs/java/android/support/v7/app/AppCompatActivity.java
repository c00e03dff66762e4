// Stand-in for the Android support library's AppCompatActivity: a plain Activity whose support action bar is the platform one.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        // Never null here, unlike AppCompat, which returns null when the window has no action bar.
        return new ActionBar(getActionBar());
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
