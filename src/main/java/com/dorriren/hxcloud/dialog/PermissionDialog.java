/*
 * Shows a modal hint about a permission, letting the user either close it or jump to the system
 * app-management settings screen.
 */
package com.dorriren.hxcloud.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class PermissionDialog {
    public static void showPermissionHint(final Context context, String permission){

        // The permission argument is shown verbatim as the message, and no title is set.
        AlertDialog mDialog = new AlertDialog.Builder(context)
                .setMessage(permission)
                .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        //关闭当前窗口
                        dialog.dismiss();

                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        //打开应用管理设置页
                        Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                        // Uses the context passed to showPermissionHint, captured by this
                        // anonymous listener, to start the settings screen.
                        context.startActivity(intent);

                     }})

                .create();

        // Taps outside the dialog are ignored, so only a button or the back key dismisses it.
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.show();

    }
}
