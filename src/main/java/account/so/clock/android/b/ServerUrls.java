/*
 * Public server addresses. The derived URLs are computed once, when the class loads, so assigning
 * a new baseUrl later leaves updateUrl and adviceUrl unchanged.
 */
package account.so.clock.android.b;

// 服务器地址
public final class ServerUrls {
	// 公用
	public static String baseUrl="http://www.clockserver.example:33338/account/";
	public static String updateUrl=baseUrl+"Update.aspx";
	public static String adviceUrl=baseUrl+"Advice.aspx";
	public static int statusCode=0;
	
	// 备用地址
	public static String backupBaseUrl="http://www.clockserver.example/account/";
	public static String backupUpdateUrl=backupBaseUrl+"update.aspx";
}
