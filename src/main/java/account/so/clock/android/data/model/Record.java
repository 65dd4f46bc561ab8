/*
 * Plain mutable data holder with three int fields and two String fields.
 */
package account.so.clock.android.data.model;

public final class Record {

	public int    id;
	public int    count;   
	public int    level;
	
    public String info;
	public String name;
}
