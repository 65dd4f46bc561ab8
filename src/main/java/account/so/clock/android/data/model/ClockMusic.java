/*
 * Mutable record tying a musicId to a clockId, with type and sort values.
 */
package account.so.clock.android.data.model;

/*
 * 闹钟铃声
 */
public final class ClockMusic {

	public int    id       = 0; 		/* 记录唯一 ID */
	public int    type     = 0;
	public int    musicId  = 0;
	public int    clockId  = 0;
	public int    sort     = 0;
}
