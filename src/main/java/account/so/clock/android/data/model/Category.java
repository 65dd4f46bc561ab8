/*
 * Mutable category row that CategoryDao reads and writes; ints start at 0, strings null.
 */
package account.so.clock.android.data.model;

/*
 * 分类
 */
public final class Category {

	public int    id        = 0; 		/* 记录唯一 ID */
	public int    classId   = 0;
	public int    status    = 0; 
	
	public String title;
	public String remark;
	public String classTitle;
}
