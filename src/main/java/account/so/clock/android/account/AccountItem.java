/*
 * Mutable summary of one month: year, month, income, expense, balance, expanded state, hasData
 * marker and a display label.
 */
package account.so.clock.android.account;

/*
 * 一个月的收支统计
 */
public final class AccountItem {

	public int    year      = 0;
	public int    month     = 0;		/* 1-12 */
	public int    income    = 0;		/* 分 */
	public int    expense   = 0;
	public int    balance   = 0;
	public int    expanded  = 0;		/* 1 展开 */
	public int    hasData   = 0;

	public String monthLabel;
}
