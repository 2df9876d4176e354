// Stand-in for the older Facebook SDK's WebDialog: a plain dialog with the request's message and
// recipient. It takes only an open session. Send completes with the request's values, Cancel with
// an error.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Shows an AlertDialog instead of the SDK's web page, so nothing reaches Facebook and the result
 * carries no request id.
 */
public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final AlertDialog dialog;

    WebDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            if (!session.isOpened()) {
                throw new FacebookException("Attempted to use a Session that was not open.");
            }
            this.context = context;
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setTo(String id) {
            parameters.putString("to", id);
            return this;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Cancel passes a plain FacebookException, where the SDK passes its
         * FacebookOperationCanceledException subclass.
         */
        public WebDialog build() {
            return new WebDialog(new AlertDialog.Builder(context).setTitle("Requests")
                    .setMessage(parameters.getString("message") + "\nto: " + parameters.getString("to"))
                    .setPositiveButton("Send", (d, which) -> listener.onComplete(parameters, null))
                    .setNegativeButton("Cancel", (d, which) -> listener.onComplete(null, new FacebookException("canceled")))
                    .create());
        }
    }
}
