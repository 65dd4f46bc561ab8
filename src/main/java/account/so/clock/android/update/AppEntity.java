/*
 * Mutable product entry: identity, icon as resource, url or downloaded Drawable, names, package
 * and activity, download url with a backup, size and state.
 */
package account.so.clock.android.update;

import android.graphics.drawable.Drawable;

/**
 * 产品信息
 */
public final class AppEntity {
	public String id;
	public int iconRes; // 图标资源
	public Drawable imageDrawable; // 已下载的图标
	public String iconUrl; // 图标地址
	public String name;
	public String info;
	public String code;
	public String packageName;
	public String activityName;
	public String url;
	public String bakUrl;
	public String size;
	public String flag;
	public int state; // 1:正在下载
}
