/*
 * Collects one validation result: show records an error message built from an error's string
 * resource, and setState clears the error flag while storing a bundle.
 */
package com.melrerio.saponify.model;

import android.content.Context;
import android.os.Bundle;

import com.melrerio.saponify.R;

public class ValidationMessage {
    private Context context;
    public String message;

    public Bundle state;

    public boolean hasError = false;

    public ValidationMessage(Context context) {
        this.context = context;
    }

    public void show(String data, ValidationError error) {
        hasError = true;
        // When data is not null, the resource text is followed by a space and the data; null data
        // leaves the text alone.
        message = context.getString(error.getMessageResId());
        if (data != null) {
            message += " " + data;
        }
    }

    public void setState(Bundle state) {
        // Resets hasError but leaves message as it was last shown.
        this.hasError = false;
        this.state = state;
    }

    public enum ValidationError {
        NO_OILS(R.string.no_oils_added), OILS_NOT_ENOUGH(R.string.oils_percent_sum_wrong), OILS_EMPTY(R.string.oils_empty);

        private int messageResId;

        ValidationError(int messageResId) {
            this.messageResId = messageResId;
        }

        public int getMessageResId() {
            return messageResId;
        }
    }
}
