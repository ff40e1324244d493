/*
 * Opens a chat with the feedback number by sending a view intent on the chat app's own URI scheme,
 * built from R.string.qq_number. The context given at construction is used both to read that
 * number and to start the activity. installQQ is a separate static check, and jumpQQ starts the
 * intent without calling it.
 */
package com.prirozo.petsound;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens a QQ chat with the feedback number (R.string.qq_number).
 */
public class JumpContactOperation {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final Context context;

    public JumpContactOperation(Context context) {
        this.context = context;
    }

    /**
     * True when the QQ app is installed.
     */
    public static boolean installQQ(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it is installed; flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void jumpQQ() {
        Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="
                + context.getString(R.string.qq_number) + "&version=1");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The context may be the Application, which can only start an activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
