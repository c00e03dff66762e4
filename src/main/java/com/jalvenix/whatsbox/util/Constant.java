package com.jalvenix.whatsbox.util;

public class Constant {
    /** Text shared along with the split video while the watermark checkbox is on. */
    public static final String GLOBAL_WATERMARK = "Split and shared with WhatsBox: https://play.google.com/store/apps/details?id=com.jalvenix.whatsbox";
    /**
     * Label of the checkbox that switches GLOBAL_WATERMARK on or off.
     */
    public static final String GLOBAL_CHECKBOX_WATERMARK = "Add WhatsBox watermark";
}
