/*
 * A dialog fragment whose alert says that phone, storage and location permissions are needed and
 * must be turned on in settings before reopening. setCancelable(false) stops the back key and
 * outside taps from dismissing it, so the one button, which finishes the host activity, is the
 * only way out.
 */
package com.telmemex.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shown by ReadPlugins when a requested permission is denied. Its one button closes the app.
 */
public class CloseDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("需要权限")
                .setMessage("应用需要电话、存储和位置权限才能正常使用，请在设置中开启后重新打开。")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                })
                .create();
    }
}
