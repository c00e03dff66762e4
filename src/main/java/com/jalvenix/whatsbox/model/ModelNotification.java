package com.jalvenix.whatsbox.model;

/**
 * A stored notification: its title, the link the dialog opens and whether it was seen.
 */
public class ModelNotification {
    private String title;
    private String deepLink;
    private boolean seen;

    public ModelNotification(String title, String deepLink, boolean seen) {
        this.title = title;
        this.deepLink = deepLink;
        this.seen = seen;
    }

    public String getTitle() {
        return title;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public boolean isSeen() {
        return seen;
    }

    /**
     * Changes only this object; saveNotification must run again to keep the change.
     */
    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
