/*
 * Dialog that shows the custom_progress_dialog layout under its own theme and sets its progress
 * bar clickable.
 */
package net.md883.cheese;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

class CustomProgressDialog extends Dialog {

    CustomProgressDialog(Context context) {
        super(context, R.style.Theme_CustomProgressDialog);
        setContentView(R.layout.custom_progress_dialog);
        ProgressBar progressBar = findViewById(R.id.progress);
        progressBar.setClickable(true);
    }
}
