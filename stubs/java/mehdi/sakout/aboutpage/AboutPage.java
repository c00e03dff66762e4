// Stand-in for the android-about-page library (served only as .aar): builds a scrolling page of
// the image, the description, the items, the group titles and a row per contact that opens it.
package mehdi.sakout.aboutpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AboutPage {
    private final Context context;
    private final LinearLayout list;
    private final ScrollView page;
    private final ImageView image;
    private final TextView description;

    public AboutPage(Context context) {
        this.context = context;
        page = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        page.addView(list);
        image = new ImageView(context);
        description = new TextView(context);
        list.addView(image);
        list.addView(description);
    }

    public AboutPage isRTL(boolean rtl) {
        page.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        return this;
    }

    public AboutPage setDescription(String text) {
        description.setText(text);
        return this;
    }

    public AboutPage setImage(int resId) {
        image.setImageResource(resId);
        return this;
    }

    /**
     * Only the element's title is shown here, as plain text; the library also shows an element's
     * icon and opens its intent when tapped.
     */
    public AboutPage addItem(Element element) {
        return addText(element.title);
    }

    public AboutPage addGroup(String title) {
        return addText(title);
    }

    public AboutPage addEmail(String address) {
        return addRow("Email", new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    public AboutPage addTwitter(String id) {
        return addRow("Twitter", view("https://twitter.com/" + id));
    }

    public AboutPage addYoutube(String id) {
        return addRow("YouTube", view("https://www.youtube.com/channel/" + id));
    }

    public AboutPage addFacebook(String id) {
        return addRow("Facebook", view("https://www.facebook.com/" + id));
    }

    public AboutPage addWebsite(String url) {
        return addRow("Website", view(url));
    }

    public AboutPage addPlayStore(String packageName) {
        return addRow("Play Store", view("market://details?id=" + packageName));
    }

    public View create() {
        return page;
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    private AboutPage addText(String text) {
        TextView title = new TextView(context);
        title.setText(text);
        list.addView(title);
        return this;
    }

    private AboutPage addRow(String label, final Intent intent) {
        // Contact rows are bare text labels here, with no icon beside them as the library draws.
        addText(label);
        list.getChildAt(list.getChildCount() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(intent);
            }
        });
        return this;
    }
}
