/*
 * Stand-in for the support library's alert dialog and its builder under the shrunk names that the
 * galleries call (c, c.a): no served jar has these names. It hands on to the real
 * android.support.v7.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class c {

    private final AlertDialog dialog;

    c(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class a {

        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** The message. */
        public a b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** The positive button, OK. */
        public a a(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        /** The negative button, Cancel. */
        public a b(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        /** The dialog. */
        public c a() {
            return new c(builder.create());
        }
    }
}
