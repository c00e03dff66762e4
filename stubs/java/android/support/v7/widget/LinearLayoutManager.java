// Stand-in for the Android support library's LinearLayoutManager: marks a vertical list, the only layout the RecyclerView stand-in has.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
