/*
 * Mutable holder for one alarm, filled field by field by its users. It holds an id and flags, a
 * moment split into year through second, a second moment in the Ex fields, weekday, status, timing
 * values, counters, sound choices and texts. Ints start at 0 and strings at null.
 */
package account.so.clock.android.data.model;

/*
 * 闹钟明细
 */
public final class ClockDetail {

	public int    id                = 0; 		/* 记录唯一 ID */
	public int    flag              = 0;
	public int    clazz             = 0;
	public int    type              = 0;
	public int    year              = 0;
	public int    month             = 0;
	public int    day               = 0;
	public int    hour              = 0;
	public int    minute            = 0;
	public int    second            = 0;
	/**
	 * Same layout as year through second above, one part per field.
	 */
	public int    yearEx            = 0;
	public int    monthEx           = 0;
	public int    dayEx             = 0;
	public int    hourEx            = 0;
	public int    minuteEx          = 0;
	public int    secondEx          = 0;
	public int    weekDay           = 0;
	public int    status            = 0;
	public int    timeCount         = 0;		/* 分钟 */
	public int    interval          = 0;
	public int    current           = 0;
	public int    shock             = 0;
	public int    musicIndex        = 0;
	public int    musicId           = 0;
	public int    musicPlayType     = 0;
	public int    clockCount        = 0;
	public int    currentClockCount = 0;
	public int    clockTimeLong     = 0;
	public int    actionId          = 0;
	public int    isTiQian          = 0;		/* 提前 */
	public int    tiQianTime        = 0;

	public String title;
	public String des;
	public String musicName;
	public String info;
}
