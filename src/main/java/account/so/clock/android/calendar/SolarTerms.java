/*
 * Computes the Gregorian month and day of the 24 solar terms for a year. computeTermDay takes a
 * per-term constant from one of two eras, adds 0.2422 days per year of the century, truncates,
 * subtracts the leap days elapsed, then applies a one-day correction for listed years.
 * getTermTable calls it for each term starting in February, encodes each result as "month:day",
 * and parseTermTable turns those strings back into int pairs. The maps and the table are filled
 * once in the static initializer and only read afterwards.
 */
package account.so.clock.android.calendar;

import java.util.HashMap;
import java.util.Map;

public final class SolarTerms {
    /**
     * Both maps are keyed by SolarTermType name. A year listed in primaryTermYears moves that term
     * one day later, and one in adjustedTermYears one day earlier; a term may appear in both with
     * different years, as XIAOHAN does.
     */
    private static final Map primaryTermYears;
    private static final Map adjustedTermYears;
    /**
     * Row 0 serves 1901..2000 and row 1 every other year. Columns are indexed by SolarTermType
     * ordinal, so their order must follow the enum's constant order.
     */
    private static final double[][] termLongitudes;

    static {
        primaryTermYears = new HashMap();
        adjustedTermYears = new HashMap();
        
        adjustedTermYears.put(SolarTermType.YUSHUI.name(), new Integer[]{2026});
        
        primaryTermYears.put(SolarTermType.CHUNFEN.name(), new Integer[]{2084});
        primaryTermYears.put(SolarTermType.XIAOMAN.name(), new Integer[]{2008});
        primaryTermYears.put(SolarTermType.MANGZHONG.name(), new Integer[]{1902});
        primaryTermYears.put(SolarTermType.XIAZHI.name(), new Integer[]{1928});
        primaryTermYears.put(SolarTermType.XIAOSHU.name(), new Integer[]{1925,2016});
        primaryTermYears.put(SolarTermType.DASHU.name(), new Integer[]{1922});
        primaryTermYears.put(SolarTermType.LIQIU.name(), new Integer[]{2002});
        primaryTermYears.put(SolarTermType.BAILU.name(), new Integer[]{1927});
        primaryTermYears.put(SolarTermType.QIUFEN.name(), new Integer[]{1942});
        primaryTermYears.put(SolarTermType.SHUANGJIANG.name(), new Integer[]{2089});
        primaryTermYears.put(SolarTermType.LIDONG.name(), new Integer[]{2089});
        primaryTermYears.put(SolarTermType.XIAOXUE.name(), new Integer[]{1978});
        primaryTermYears.put(SolarTermType.DAXUE.name(), new Integer[]{1954});
        
        adjustedTermYears.put(SolarTermType.DONGZHI.name(), new Integer[]{1918,2021});
        primaryTermYears.put(SolarTermType.XIAOHAN.name(), new Integer[]{1982});
        adjustedTermYears.put(SolarTermType.XIAOHAN.name(), new Integer[]{2019});
        primaryTermYears.put(SolarTermType.DAHAN.name(), new Integer[]{2082});

        
        // 第一行用于1901-2000年，第二行用于其他年份
        final double[][] longitudes = {
                { 4.6295,19.4599, 6.3826,21.4155,5.59,20.888 ,
                6.318,21.86 , 6.5,22.2 ,7.928,23.65 ,
                8.35, 23.95, 8.44 ,23.822, 9.098, 24.218 ,
                8.218, 23.08 , 7.9 ,22.6 , 6.11 , 20.84},
                { 3.87 ,18.73, 5.63 ,20.646, 4.81, 20.1 ,
                5.52 ,21.04, 5.678 ,21.37, 7.108 ,22.83 ,
                7.5 , 23.13 , 7.646, 23.042, 8.318 ,23.438,
                7.438, 22.36 , 7.18, 21.94 , 5.4055, 20.12}
                };
        
        termLongitudes = longitudes;
    }

    //计算节气某天
    private static int computeTermDay(int year, String s) {
    	// Trimming and upper-casing let the name match both the enum constants and the map keys;
    	// an unknown name makes valueOf throw IllegalArgumentException.
    	s = s.trim();
    	s = s.toUpperCase();
        int ordinal = SolarTermType.valueOf(s).ordinal();
        int eraIndex = (year < 1901 || year > 2000) ? 1 : 0; //判断年代
        double solarTermAnchor = termLongitudes[eraIndex][ordinal];
        
        // Only the last two digits of the year enter the formula; 2000, the last year of the
        // 1901-2000 row, counts as 100.
        int yearInCentury = year == 2000 ? 100 : year % 100;
        // Leap days elapsed since the century start, for example 24 / 4 = 6 for 2024.
        int leapDays = yearInCentury/4;
        // In leap years these four terms, which fall before 29 February, count one leap day less.
        if(((year % 4 == 0 && yearInCentury != 0) || (year % 400 == 0)) && (ordinal == SolarTermType.XIAOHAN.ordinal() || ordinal == SolarTermType.DAHAN.ordinal() || 
                ordinal == SolarTermType.LICHUN.ordinal() || ordinal == SolarTermType.YUSHUI.ordinal())){  //闰年的小寒、大寒、立春、雨水少算一个闰日
        	leapDays = (yearInCentury - 1)/4;
        }
        
        // Worked case: an anchor of 3.87 in 2024 for one of the four early terms gives (int)(3.87
        // + 0.2422 * 24) - 5 = (int)9.6828 - 5 = 4.
        int day = (int)(solarTermAnchor + 0.2422d * yearInCentury) - leapDays;
        
        // When the year is listed, the adjusted map contributes -1 and the primary map +1. Without
        // an entry each adds 0, and a year listed in both would cancel out.
        int adjustedOffset = matchTermYear(adjustedTermYears, year, s, -1) + 0;
        int totalOffset = matchTermYear(primaryTermYears, year, s, 1) + adjustedOffset;
        return day + totalOffset;
    }

    /**
     * Returns yearDiff at the first listed year equal to year, else 0, including when the term has
     * no entry.
     */
    private static int matchTermYear(Map map, int year, String s, int yearDiff)
    {
    	Integer[] array = (Integer[])map.get(s);
        
        if (array != null)
        {
        	Integer[] arr =  array;
            int len = arr.length;

            for (int index = 0; index < len; ++index)
            {
            	Integer element = arr[index];
                int adjustedYear = element;

                if (adjustedYear == year)
                {
                    return yearDiff;
                }
            }
        }

        return 0;
    }

    /**
     * Returns 24 rows of {month, day}, from LICHUN in February to DAHAN. The two January rows are
     * computed with the next year, whose January ends this term year.
     */
    public static int[][] getTermTable(int year)
    {
        // The January rows pass year + 1, so the correction years for XIAOHAN and DAHAN name the
        // January in which those terms fall.
        StringBuffer sb = new StringBuffer();
        sb.append("2:").append(computeTermDay(year, "LICHUN"))
        .append(",2:").append(computeTermDay(year, "YUSHUI"))

        .append(",3:").append(computeTermDay(year, "JINGZHE"))
        .append(",3:").append(computeTermDay(year, "CHUNFEN"))

        .append(",4:").append(computeTermDay(year, "QINGMING"))
        .append(",4:").append(computeTermDay(year, "GUYU"))

        .append(",5:").append(computeTermDay(year, "LIXIA"))
        .append(",5:").append(computeTermDay(year, "XIAOMAN"))

        .append(",6:").append(computeTermDay(year, "MANGZHONG"))
        .append(",6:").append(computeTermDay(year, "XIAZHI"))

        .append(",7:").append(computeTermDay(year, "XIAOSHU"))
        .append(",7:").append(computeTermDay(year, "DASHU"))

        .append(",8:").append(computeTermDay(year, "LIQIU"))
        .append(",8:").append(computeTermDay(year, "CHUSHU"))

        .append(",9:").append(computeTermDay(year, "BAILU"))
        .append(",9:").append(computeTermDay(year, "QIUFEN"))

        .append(",10:").append(computeTermDay(year, "HANLU"))
        .append(",10:").append(computeTermDay(year, "SHUANGJIANG"))

        .append(",11:").append(computeTermDay(year, "LIDONG"))
        .append(",11:").append(computeTermDay(year, "XIAOXUE"))

        .append(",12:").append(computeTermDay(year, "DAXUE"))
        .append(",12:").append(computeTermDay(year, "DONGZHI"))

        .append(",1:").append(computeTermDay(year + 1, "XIAOHAN"))
        .append(",1:").append(computeTermDay(year + 1, "DAHAN"));
        
        // Splitting on commas yields 24 "month:day" strings such as "2:4".
        String[] str = sb.toString().split(",");
        
        return parseTermTable(str);
    }
    
    private static int[][] parseTermTable(String[] table)
    {
    	// Each "2:4" becomes {2, 4}; every row is sized by its own field count, which for
    	// getTermTable's strings is two.
    	int[][] result = new int[table.length][];
        for (int i = 0; i < table.length;i++)
        {
        	String line = table[i];
        	String[] arr = line.split(":");
        	
        	int[] lineArr = new int[arr.length];
            for (int j = 0;j < arr.length;j++)
            {
            	String str = arr[j];
            	int value = Integer.valueOf(str.trim());
                lineArr[j] = value;
            }

            result[i] = lineArr;
        }

        return result;
    }
}
