/*
 * The 24 solar terms; each constant's ordinal runs from 0 for LICHUN to 23 for DAHAN.
 */
package account.so.clock.android.calendar;

/**
 * 二十四节气，顺序与 SolarTerms 中 termLongitudes 每行的常数一致（立春起，大寒止）
 */
public enum SolarTermType {
	LICHUN, YUSHUI, JINGZHE, CHUNFEN, QINGMING, GUYU,
	LIXIA, XIAOMAN, MANGZHONG, XIAZHI, XIAOSHU, DASHU,
	LIQIU, CHUSHU, BAILU, QIUFEN, HANLU, SHUANGJIANG,
	LIDONG, XIAOXUE, DAXUE, DONGZHI, XIAOHAN, DAHAN
}
