/*
 * Mutable holder for one ledger entry. The int fields hold ids, date parts, the time as hhmm, the
 * type and the amount in fen, and the string fields hold names and texts. Ints start at 0 and
 * strings at null until filled.
 */
package account.so.clock.android.data.model;

/*
 * 流水账中的一条记录
 */
public final class AccountRecord {

	public int    id         = 0; 		/* 记录唯一 ID */
	public int    flag       = 0;
	public int    type       = 0;		/* 0 支出, 1 收入 */
	public int    bigClassId = 0;		/* 大类 */
	public int    classId    = 0;		/* 小类 */
	public int    payUserId  = 0;
	public int    year       = 0;
	public int    month      = 0;		/* 1-12 */
	public int    week       = 0;
	public int    day        = 0;
	public int    time       = 0;		/* hhmm */
	/**
	 * For example, 1250 here is shown on the ledger screens as 12.50.
	 */
	public int    money      = 0;		/* 分 */
	public int    modelId    = 0;
	public int    payType    = 0;
	public int    clockId    = 0;
	public int    canBaoXiao = 0;
	public int    status     = 0;

	public String bigClassName;
	public String className;
	public String payUserName;
	public String title;
	public String info;
	public String remark;
}
