// Stand-in for the material-dialogs library (served only on top of the support library): an
// android.app.AlertDialog built from the Builder members the app calls; buttons and list items
// run their callback and then close the dialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class MaterialDialog extends AlertDialog {
    private CheckBox checkBox;
    private ListView listView;

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private MaterialDialog(final Builder b) {
        super(b.context);
        setTitle(b.title);
        setMessage(b.content);
        setCancelable(b.cancelable);
        LinearLayout box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (b.progress) box.addView(new ProgressBar(b.context));
        if (b.items != null) {
            listView = new ListView(b.context);
            listView.setAdapter(new ArrayAdapter<>(b.context, android.R.layout.simple_list_item_1, b.items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    b.listCallback.onSelection(MaterialDialog.this, view, position, b.items[position]);
                    dismiss();
                }
            });
            box.addView(listView);
        }
        final EditText input = b.inputCallback == null ? null : new EditText(b.context);
        if (input != null) {
            input.setInputType(b.inputType);
            input.setHint(b.inputHint);
            input.setText(b.inputPrefill);
            box.addView(input);
        }
        if (b.checkBoxPrompt != null) {
            checkBox = new CheckBox(b.context);
            checkBox.setText(b.checkBoxPrompt);
            checkBox.setChecked(b.checkBoxChecked);
            checkBox.setOnCheckedChangeListener(b.checkBoxListener);
            box.addView(checkBox);
        }
        setView(box);
        if (b.positiveText != null) setButton(BUTTON_POSITIVE, b.positiveText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (input != null) b.inputCallback.onInput(MaterialDialog.this, input.getText());
                if (b.onPositive != null) b.onPositive.onClick(MaterialDialog.this, DialogAction.POSITIVE);
            }
        });
        if (b.negativeText != null) setButton(BUTTON_NEGATIVE, b.negativeText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (b.onNegative != null) b.onNegative.onClick(MaterialDialog.this, DialogAction.NEGATIVE);
            }
        });
    }

    @Override
    public ListView getListView() {
        return listView != null ? listView : super.getListView();
    }

    public boolean isPromptCheckBoxChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText, inputHint, inputPrefill, checkBoxPrompt;
        private SingleButtonCallback onPositive, onNegative;
        private CharSequence[] items;
        private ListCallback listCallback;
        private InputCallback inputCallback;
        private int inputType;
        private boolean progress, cancelable = true, checkBoxChecked;
        private CompoundButton.OnCheckedChangeListener checkBoxListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        /**
         * Both arguments are ignored here, and the dialog always gets a plain ProgressBar, unlike
         * the library, where indeterminate false gives a horizontal bar that counts up to max.
         */
        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder input(int hintRes, int prefillRes, InputCallback callback) {
            inputHint = context.getText(hintRes);
            inputPrefill = context.getText(prefillRes);
            inputCallback = callback;
            return this;
        }

        public Builder checkBoxPrompt(CharSequence prompt, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
            checkBoxPrompt = prompt;
            checkBoxChecked = checked;
            checkBoxListener = listener;
            return this;
        }

        public Builder checkBoxPromptRes(int promptRes, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
            return checkBoxPrompt(context.getText(promptRes), checked, listener);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
