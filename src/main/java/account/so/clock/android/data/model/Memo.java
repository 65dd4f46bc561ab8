/*
 * Mutable memo row that MemoDao fills from and writes to its table; ints start at 0.
 */
package account.so.clock.android.data.model;

import java.util.ArrayList;

/*
 * 记事本
 */
public final class Memo {

	public int    id       = 0; 		 /*记录唯一ID */
	public int    type     = 0;
	public int    status   = 0; 
	public int    flag     = 0;
	public ArrayList  items = new ArrayList(); 
	public String title;
	public String remark;
}
