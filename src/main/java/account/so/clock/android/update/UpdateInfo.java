/*
 * Mutable update notice: version, texts, download and backup urls, flags, brand page url, and a
 * product list that starts empty.
 */
package account.so.clock.android.update;

import java.util.ArrayList;

/**
 * 更新信息
 */
public final class UpdateInfo {
	public int version;
	public String title; // 名称
	public String content; // 更新说明
	public String url; // 下载地址
	public String bakUrl; // 备用下载地址
	public int size;
	public int downloadType; // 1:后台下载
	public int open;
	public String pinPaiUrl; // 品牌页地址
	public ArrayList<AppEntity> apps = new ArrayList<AppEntity>();
}
