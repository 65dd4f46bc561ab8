/*
 * Mutable holder for one log entry; day packs the date as an integer, for example 20241225, while
 * title holds the dashed form.
 */
package account.so.clock.android.data.model;

/*
 * 日志
 */
public final class BlogEntry {

	public int    id       = 0; 		/* 记录唯一 ID */
	public int    flag     = 0;
	public int    clazz    = 0;
	public int    type     = 0;
	public int    day      = 0;		/* yyyyMMdd */
	public int    time     = 0;

	public String title;			/* yyyy-MM-dd */
	public String info;			/* 内容 */
	public String remark;
	public String label;
}
