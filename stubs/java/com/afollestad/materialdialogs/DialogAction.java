// Stand-in for the material-dialogs library (served only on top of the support library): which
// button of a MaterialDialog was clicked.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEGATIVE
}
