// Stand-in for the PinLockView library (not served here): a keypad of the digits 0-9 and a delete
// key that builds a pin and reports it to a PinLockListener.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

public class PinLockView extends GridLayout {
    private static final char DELETE = '\u232B';
    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private PinLockListener listener;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (final char key : ("123456789 0" + DELETE).toCharArray()) {
            Button button = new Button(context);
            button.setText(String.valueOf(key));
            button.setTextSize(28);
            button.setBackground(null);
            button.setEnabled(key != ' ');
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(key);
                }
            });
            LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
            params.width = 0;
            addView(button, params);
        }
    }

    /**
     * A long press on the delete key does nothing here; in the library it clears the whole pin and
     * reports onEmpty.
     */
    private void press(char key) {
        if (key == DELETE) {
            if (pin.length() == 0) return;
            pin.setLength(pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin.append(key);
        } else {
            return;
        }
        listener.onPinChange(pin.length(), pin.toString());
        if (pin.length() == 0) listener.onEmpty();
        else if (key != DELETE && pin.length() == pinLength) listener.onComplete(pin.toString());
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
    }

    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) ((Button) getChildAt(i)).setTextColor(color);
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void resetPinLockView() {
        pin.setLength(0);
    }
}
