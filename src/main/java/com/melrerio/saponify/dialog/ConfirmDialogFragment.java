/*
 * Shows an AlertDialog whose icon, title, message, three button labels and listener are stored by
 * configure and read when onCreateDialog builds the dialog, so configure has to run before the
 * dialog is created. Every button press goes through onClick, which maps the button to the
 * matching DialogListener method, and a cancel goes through onCancel. The fragment retains its
 * instance, so those fields and the listener stay in memory while the fragment's views are torn
 * down and rebuilt.
 */
package com.melrerio.saponify.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment implements
        DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private DialogListener listener;
    private String title;
    private String message;
    /**
     * Zero means no icon: onCreateDialog calls setIcon only for a non-zero resource id.
     */
    private int iconRes;
    private String positiveText;
    private String neutralText;
    private String negativeText;

    /**
     * Builds the dialog entirely from the fields set by configure, and registers this fragment as
     * the handler for all three buttons and for cancel.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, this);
        builder.setNeutralButton(neutralText, this);
        builder.setNegativeButton(negativeText, this);
        builder.setOnCancelListener(this);
        return builder.create();
    }

    /**
     * Stores values only; nothing reaches the screen until onCreateDialog runs, which is why this
     * must be called first.
     */
    public void configure(int iconRes, String title, String message, String positiveText, String neutralText,
                          String negativeText, DialogListener listener) {
        this.iconRes = iconRes;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.neutralText = neutralText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance is what keeps the values from configure alive when the views are
        // rebuilt, since none of them is written to the saved-state Bundle.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();

        if (dialog != null && getRetainInstance()) {
            // With a null dismiss message, dismissing the dialog posts nothing. This is done
            // before super.onDestroyView().
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    /**
     * Calls the listener without a null check, so configure must have supplied a non-null
     * listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancel();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A button value other than these three constants is ignored.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                listener.onNeutral();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                listener.onNegative();
                break;

            case DialogInterface.BUTTON_POSITIVE:
                listener.onPositive();
                break;
        }
    }

    /**
     * onCancel fires on cancel, such as back or touch outside, not on button presses.
     */
    public interface DialogListener {
        void onNeutral();

        void onNegative();

        void onCancel();

        void onPositive();
    }
}
