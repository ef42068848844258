/*
 * Static helpers used across screens. The only shared state is the single progress dialog and the
 * door address, both static fields held for every caller. The dialog helpers must run on the main
 * thread.
 */
package com.dorriren.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.dorriren.hxcloud.vo.RsHousing;
import com.dorriren.hxcloud.vo.Tb_contacts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Util {
    /** Address of the door station from the last push message. */
    public static String dooraddress;

    private static ProgressDialog loadDialog;

    /** Settings that survive a logout: the server addresses, remember-me and the contacts flag. */
    private static final List<String> KEEP_ON_EXIT = Arrays.asList(
            "REQUEST_ADDRESS", "FILE_ADDRESS", "LOGIN_MOBILE", "LOGIN_PWD", "SERVICEPHONE_OLD", "PRIVACY_AGREED");

    public static void showLoadDialog(Context context, String msg) {
        // Dismissing first keeps at most one progress dialog, so a second call does not leave the
        // previous one showing.
        dismissLoadDialog();
        loadDialog = new ProgressDialog(context);
        loadDialog.setMessage(msg);
        loadDialog.setCancelable(true);
        loadDialog.show();
    }

    public static void dismissLoadDialog() {
        if (loadDialog == null) {
            return;
        }
        loadDialog.dismiss();
        // Clearing the field makes repeated dismiss calls no-ops.
        loadDialog = null;
    }

    public interface OnDialogClickListener {
        void onPriformClock();

        void onCancleClock();
    }

    /**
     * The listener must be non-null because each button calls it. Closing the dialog with Back
     * calls neither method.
     */
    public static void showAlertDialog(Context context, String title, String msg, final OnDialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPriformClock();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancleClock();
                    }
                })
                .show();
    }

    /** Index of the house flagged default ("T"), else 0. */
    public static int getDefaultHouse(List<RsHousing.Housing> list) {
        // The first match wins: flags [F, T, T] give 1. An empty list also gives 0, so callers
        // must check the size before indexing.
        for (int i = 0; i < list.size(); i++) {
            if ("T".equals(list.get(i).getDEFAULTUNITFLAG())) {
                return i;
            }
        }
        return 0;
    }

    /** Logs out: clears the user's settings (so "state" reads "0") and keeps KEEP_ON_EXIT. */
    public static void exit(Context context) {
        SharedPreferences store = PrefrenceUtils.store(context);
        SharedPreferences.Editor editor = store.edit();
        // getAll gives a snapshot of the keys, so removing through the editor while looping over
        // it is fine.
        for (String key : store.getAll().keySet()) {
            if (!KEEP_ON_EXIT.contains(key)) {
                editor.remove(key);
            }
        }
        // commit writes synchronously before returning, so a login screen opened right after sees
        // the cleared values.
        editor.commit();
    }

    /** Answers whether s holds no value: null, blank or the text "null". */
    public static boolean isEmpty(String s) {
        // Trimming comes first, so "  null " counts as empty, while "NULL" does not because the
        // comparison is case-sensitive.
        return s == null || s.trim().length() == 0 || "null".equals(s.trim());
    }

    /**
     * All contacts go in one applyBatch call with three operations each: a raw contact, its name
     * and its work number.
     */
    public static void BatchAddContact(Context context, List<Tb_contacts> list) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (Tb_contacts contact : list) {
            // back is the index of this contact's raw-contact insert in ops; the two data rows
            // take that insert's new id through the back reference. For the second contact, back
            // is 3.
            int back = ops.size();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, contact.getName())
                    .build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, contact.getNumber())
                    .withValue(Phone.TYPE, Phone.TYPE_WORK)
                    .build());
        }
        // Writing contacts needs the WRITE_CONTACTS permission; failures propagate as the declared
        // Exception.
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
