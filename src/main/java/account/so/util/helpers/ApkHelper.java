/*
 * Reports whether a package is installed by asking the PackageManager; any exception, including an
 * unknown package, gives false.
 */
package account.so.util.helpers;

import android.content.Context;

public final class ApkHelper {
	// 是否已安装
	public static boolean isInstalled(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
