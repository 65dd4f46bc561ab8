/*
 * Shows alert dialogs through AlertDialog.Builder: a message with one confirm button, or a choice
 * with confirm and cancel buttons whose labels are fixed Chinese text. The listeners are passed
 * straight to the builder.
 */
package account.so.util.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogUtil {
    
    // 显示提示框
    public static void showMessage(Context ctx, String title, String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton("确定", onOk)
            .show();
    }
    
    // 显示选择框
    public static void showChoice(Context ctx, String title, String msg, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        // Cancel is set as the neutral button rather than the negative one.
        new AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton("确定", onOk)
            .setNeutralButton("取消", onCancel)
            .show();
    }
    
}
