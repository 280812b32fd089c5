/*
 * Declares the UI operations the store library routes through: opening URLs, pages, app detail
 * screens and news lists, acting on a parameter object, checking install permission, and building
 * loading dialogs, choice dialogs and toasts. DialogBuilder adapts the platform's two-argument
 * click callback to the single-argument OnDialogClickListener, so implementations can register
 * listeners without handling DialogInterface themselves.
 */
package com.lorvidor.storelib.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

public interface StoreUIInf {
    void openUrl(String url, boolean enableJS);
    boolean canInstallApks(Context context);
    void openApkDetail(String apkName, String title);
    void openNewsList(String title, int cid, int tagId, String keyword, String newsType);
    void handleParams(JSONObject params);
    void openPage(String pageName);

    class LoadingDialog extends ProgressDialog {
        public LoadingDialog(Context context) {
            super(context);
        }
    }
    LoadingDialog createLoadingDialog(Context context, String message, boolean isCancelable);

    /**
     * The casts back to DialogBuilder hold because AlertDialog.Builder setters return the same
     * builder, so calls can chain while keeping this subtype.
     */
    class DialogBuilder  extends AlertDialog.Builder {
        public DialogBuilder(Context context) {
            super(context);
        }

        /**
         * Both helpers pass the platform's button constant on unchanged as which; a caller that
         * wants a choice index must supply a listener that ignores it.
         */
        private static void negativeClick(OnDialogClickListener listener, DialogInterface dialog, int which){
            listener.onButtonClick(which);
        }
        private static void positiveClick(OnDialogClickListener listener, DialogInterface dialog, int which){
            listener.onButtonClick(which);
        }
        public DialogBuilder addNegativeButton(String text, OnDialogClickListener listener) {
            return (DialogBuilder) super.setNegativeButton(text, (dialog, which) -> DialogBuilder.negativeClick(listener, dialog, which));
        }
        public DialogBuilder addPositiveButton(String text, OnDialogClickListener listener) {
            return (DialogBuilder) super.setPositiveButton(text, (dialog, which) -> DialogBuilder.positiveClick(listener, dialog, which));
        }
    }

    interface OnDialogClickListener {
        void onButtonClick(int which);
    }
    DialogBuilder createChoiceDialog(Context context, String title, String[] choices, OnDialogClickListener listener);
    void showToast(final String text, int duration);
}
