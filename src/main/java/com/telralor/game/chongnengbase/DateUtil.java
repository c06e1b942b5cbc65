/*
 * Converts between epoch milliseconds, date patterns and Calendar values in the default time zone.
 * parseDateFields formats the current time using its argument as a SimpleDateFormat pattern, then
 * reads the digit runs of that text as year, month, day, hour, minute, second and millisecond.
 * parseCalendar, parseMillis and compareDates build on those fields. A string of only digits and
 * punctuation has no pattern letters, so it formats to itself and its own digits are read. The
 * formatDate methods round-trip the current time through such a pattern, can shift it by whole
 * days, and format it again.
 */
package com.telralor.game.chongnengbase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

	/**
	 * 从Unix时间戳转换为日期
	 */
	public static String formatTimestamp(long timestamp) {
		// The argument is epoch milliseconds, shown in the default time zone; Calendar's MONTH is
		// zero-based, hence the +1 below.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		return String.format("%04d-%02d-%02d %02d:%02d:%02d",
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));
	}
	
    /**
     * Format current date
     */
    public static String formatNow(String outFormat) {
        // Using one pattern both to read and to write yields the current time rendered in that
        // pattern.
        return formatDate(outFormat, outFormat);
    }    
	    
    /**
     * Format the current date
     */
    public static String formatDateWithOffsetDays(String dateFormat, int days) {
        return formatDateWithOffset(dateFormat, dateFormat, days);
    }
    
    /**
     * Format the current date
     */
    public static String formatDate(String date, String outFormat) {
        return formatDateWithOffset(date, outFormat, 0);
    }
    
    /**
     * Format the current date
     */
    public static String formatDateWithOffset(String date, String outFormat, int offsetInDays) {
    	// The first argument reaches parseDateFields as a pattern, not as parsed text; null or
    	// empty falls back to the full default pattern.
    	if (date == null || date.length() == 0) {
            date = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(outFormat);
        // Fields missing from the text stay 0, so with "yyyy-MM-dd" in and "yyyy-MM-dd HH:mm:ss"
        // out the result ends in 00:00:00.
        Calendar calendar = parseCalendar(date);
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        SimpleDateFormat tmpFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dt = tmpFmt.format(calendar.getTime());
        
        /**
         * 加上天数
         */
        if (offsetInDays != 0) {
            Calendar newCal = Calendar.getInstance();
            // 24L keeps the product long: 30 days is 2,592,000,000 ms, which is past
            // Integer.MAX_VALUE. Each day is a fixed 86,400,000 ms rather than a calendar day, so
            // across a daylight-saving change the wall-clock hour moves.
            long newMillis = calendar.getTimeInMillis() + (offsetInDays * 24L * 3600 * 1000);
            newCal.setTimeInMillis(newMillis);
            calendar = newCal;            
        }
        return dateFormat.format(calendar.getTime());
    }
    
    /**
     * Parse date fields from input date, which is in a specified format
     */
    private static int[] parseDateFields(String scanFormat) {
        if (scanFormat == null || scanFormat.length() == 0) {
            return null;
        }
        
        // Format the date first.
        Calendar calendar = Calendar.getInstance();      
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(scanFormat);
        String dt = dateFormat.format(calendar.getTime());

        // Parse date fields
        int[] dateFields = new int[7];
        int nLen = dt.length();
		// startPos is the start of the open digit run (-1 when there is none), endPos is its
		// exclusive end, charEnd marks a finished run, and dateFlags counts the stored fields;
		// slots that are never filled stay 0.
		int startPos = -1, endPos = -1, charEnd = 0, dateFlags = 0;
		
        for (int i = 0; i < nLen && dateFlags < dateFields.length; i++) {
            if (dt.charAt(i) >= '0' && dt.charAt(i) <= '9') {
                if (startPos == -1) {
                    startPos = i;
                } else if (i == nLen - 1) {
                    charEnd = 1;
                    endPos = nLen;
                }
            } else {
                if (startPos >= 0 && i > startPos) {
                    charEnd = 1;
                    endPos = i;
                }
            }

            if (charEnd != 0) {
                // Got a number string.
                charEnd = 0;
                int nLenDigit = endPos - startPos;
                // A first run of 8 to 17 digits is read as packed yyyyMMdd, then up to three
                // two-digit fields, then the rest as milliseconds. For example, 12 digits add hour
                // and minute, 14 add seconds, and 17 leave 3 digits for milliseconds, while 13, 15
                // or 16 digits leave 1 or 2 digits that are ignored.
                if (dateFlags == 0
                    && nLenDigit >= 8
                    && nLenDigit <= 17) {
                    // First chunk is yyyyMMdd, optionally followed by HHmmss and milliseconds
                    dateFields[dateFlags++] = Integer.parseInt(dt.substring(
                                                startPos, startPos + 4));
                    dateFields[dateFlags++] = Integer.parseInt(dt.substring(
                                                startPos + 4, startPos + 6));
                    dateFields[dateFlags++] = Integer.parseInt(dt.substring(
                                                startPos + 6, startPos + 8));
                    int nFields = 0, nStartIdx = startPos + 8;
                    int nLenRemain = nLenDigit - 8;
                    while (nFields < 3 && nLenRemain >= 2) {
                        dateFields[dateFlags++] = Integer.parseInt(dt.substring(
                                                    nStartIdx, nStartIdx + 2));
                        nStartIdx += 2;
                        nLenRemain -= 2;
                        nFields++;
                    }
                    if (nFields == 3 && nLenRemain >= 3) {
                        // Last slice is milliseconds.
                        dateFields[dateFlags++] = Integer.parseInt(dt.substring(
                                                    nStartIdx, endPos));
                    }
                } else if (dateFlags == 0 || nLenDigit <= 4) {
                    // Other first runs, and later runs of up to 4 digits, become one field each; a
                    // first run of 18 or more digits makes parseInt throw NumberFormatException.
                    dateFields[dateFlags++] = Integer.parseInt(dt.substring(
                                                startPos, endPos));
                } else {
                    // A later run longer than 4 digits rejects the whole text.
                    return null;
                }
                // Start looking for the next number string.
                startPos = -1;
            }
        }
        
        if (dateFlags < 3) {
            // Got less data.
            return null;            
        }
        
        /**
         * 校验日期
         */
        if (dateFields[3] > 24) {
            // Got a bad hour value.
            return null;
        } else if (dateFields[4] > 60) {
            // Got a bad minute value.
            return null;
        } else if (dateFields[5] > 60) {
            // Got a bad second value.
            return null;
        }

        // Hours up to 24 and minutes or seconds up to 60 pass the checks above; month and day are
        // not range-checked.
        return dateFields;
    }

    /**
     * Parse calendar object from input date, which can be any kind of format
     */
    public static Calendar parseCalendar(String dt) {
        // A null field array leaves the current time; otherwise every field is overwritten,
        // milliseconds included.
        Calendar calendar = Calendar.getInstance();
        int[] dateFields = parseDateFields(dt);
        
        if (dateFields == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.set(Calendar.YEAR, dateFields[0]);
            calendar.set(Calendar.MONTH, dateFields[1] - 1);
            calendar.set(Calendar.DAY_OF_MONTH, dateFields[2]);
            calendar.set(Calendar.HOUR_OF_DAY, dateFields[3]);
            calendar.set(Calendar.MINUTE, dateFields[4]);
            calendar.set(Calendar.SECOND, dateFields[5]);
            calendar.set(Calendar.MILLISECOND, dateFields[6]);
        }
        return calendar;
    }
    
    /**
     * Parse date time to milliseconds(UTC)
     */
    public static long parseMillis(String dt) {
        Calendar calendar = parseCalendar(dt);
        return calendar == null ? 0 : calendar.getTimeInMillis();
    }
    
    /**
     * Compare two dates, return 1 if dt1 > dt2, return -1 if dt1 < dt2, otherwise return 0
     */
    public static int compareDates(String dt1, String dt2) {
        int[] dateFields1 = parseDateFields(dt1);
        int[] dateFields2 = parseDateFields(dt2);
        int result = 0;
        
        int nLen1 = (dateFields1 == null) ? 0 : dateFields1.length;
        int nLen2 = (dateFields2 == null) ? 0 : dateFields2.length;
        int nLen = Math.min(nLen1, nLen2);
        
        for (int i = 0; i < nLen; i++) {
            if (dateFields1[i] < dateFields2[i]) {
                result = -1;
                break;
            } else if (dateFields1[i] > dateFields2[i]) {
                result = 1;
                break;
            }
        }
        
        // Two input date string got the same fields.
        if (result == 0) {
            // A parsed array always has seven slots, so the lengths differ only when one side
            // failed to parse. A parsed date then counts as later than an unparsable one, and two
            // unparsable strings compare equal.
            if (nLen1 > nLen2) {
                result = 1;
            } else if (nLen1 < nLen2) {
                result = -1;
            }
        }

        return result;
    }

}
