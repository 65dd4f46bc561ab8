/*
 * Reports whether the device has an active network in the CONNECTED state, and answers false when
 * the connectivity service or the active network info is missing.
 */
package account.so.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    public static boolean isNetworkConnected(Context cx) {
        boolean boo = true;
        ConnectivityManager cm = (ConnectivityManager) cx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            boo = false;
        }
        else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                boo = false;
              }
            else {
                // Connecting, suspended or disconnected states all count as not connected.
                if (info.getState() != NetworkInfo.State.CONNECTED) {
                    boo = false;
                }
            }
        }
        return boo;
    }
}
