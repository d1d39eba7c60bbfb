package com.pelnevo.common.module.base.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import java.util.List;

/**
 * Base activity of the screens: keeps the activity as mContext and offers a one-column picker.
 */
public class MRBaseActivity extends FragmentActivity {

    /**
     * Null until onCreate runs; after that it is the activity itself, so it can be passed where an
     * Activity is needed.
     */
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Shows the items in a list dialog; a tap closes it and reports the index and text.
     */
    public void showPickerView(String title, final List<String> items, final OnPickerSelectedListener listener) {
        // A tap on a row closes the dialog; with a null listener it only closes.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // which indexes the array built from items when the dialog was shown,
                            // so items must not shrink while the dialog is open.
                            listener.onSelected(which, items.get(which));
                        }
                    }
                })
                .show();
    }

    public interface OnPickerSelectedListener {
        void onSelected(int index, String result);
    }
}
