// Stand-in for the PinLockView library (not served here): what a PinLockView reports as keys are pressed.
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
