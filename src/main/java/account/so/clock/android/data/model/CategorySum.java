/*
 * Label and summed money for one group row, filled by BillDao's sum queries.
 */
package account.so.clock.android.data.model;

public final class CategorySum {
	public String   label        =  "";
	public int      total        =  0;
}
