/*
 * Formats the current time into id, date and time strings, and shows date and time pickers that
 * take their start value from a TextView and write the picked value back. It also parses server
 * date strings for expiry checks and list display. Every format and parse builds a new
 * SimpleDateFormat with Locale.CHINA, so no formatter is shared between threads. Patterns with
 * single letters, such as "yyyy-M-d", accept padded and unpadded digits alike.
 */
package com.synedex.cheshangtong.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * 日期时间工具。
 * 日期写成 "yyyy-MM-dd"（setDate2 不补零），时间写成 "HH:mm"（不含空格，可与日期用空格拼接后再拆开）。
 */
public class DateUtil {

	/**
	 * 由当前时间生成编号（精确到毫秒），如 "20240105143000123"
	 */
	public static String GetSysTime() {
		return format(new Date(), "yyyyMMddHHmmssSSS");
	}

	/**
	 * 当前日期时间，如 "2024-01-05 14:30:00"
	 */
	public static String getTodayTime() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 今天，如 "2024-01-05"
	 */
	public static String getTodayDate() {
		return format(new Date(), "yyyy-MM-dd");
	}

	/**
	 * 明天，如 "2024-01-06"
	 */
	public static String getNextDayDate() {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over into the next month and year, so 2024-12-31 becomes 2025-01-01.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return format(c.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 当前时间，如 "14:30"
	 */
	public static String getNowTime() {
		return format(new Date(), "HH:mm");
	}

	/**
	 * 弹出日期选择框，选定后写入 textView，如 "2024-01-05"。选择框从 textView 中的日期开始，没有日期时从今天开始。
	 */
	public static void setDate(Context context, TextView textView) {
		pickDate(context, textView, "%d-%02d-%02d");
	}

	/**
	 * 同 setDate，但月、日不补零，如 "2024-1-5"
	 */
	public static void setDate2(Context context, TextView textView) {
		pickDate(context, textView, "%d-%d-%d");
	}

	/** 日期选择框，选定的年、月、日按 format 写入 textView */
	private static void pickDate(Context context, final TextView textView, final String format) {
		// "yyyy-M-d" accepts both "2024-01-05" from setDate and "2024-1-5" from setDate2, so
		// either kind of text sets the dialog's start date.
		Calendar c = parse(textView.getText().toString(), "yyyy-M-d");
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months count from 0, so 1 is added before writing. Calendar.MONTH is
				// also 0-based, so it is passed to the dialog as it is.
				textView.setText(String.format(Locale.CHINA, format, year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 弹出时间选择框（24 小时制），选定后写入 textView，如 "14:30"。选择框从 textView 中的时间开始，没有时从现在开始。
	 */
	public static void setTime(Context context, final TextView textView) {
		Calendar c = parse(textView.getText().toString(), "H:m");
		new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				textView.setText(String.format(Locale.CHINA, "%02d:%02d", hour, minute));
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
	}

	/**
	 * 判断提醒时间（"yyyy-MM-dd HH:mm[:ss]" 或 "yyyy-MM-dd"）是否已过：已过返回 "wx"（已过期），未到返回 "yx"（未处理），
	 * 无法识别返回 ""。
	 */
	public static String toJudgeTime(String time) {
		Date date = parseDateTime(time);
		if (date == null) {
			return "";
		}
		// before() is strict, so a time equal to the current moment gives "yx".
		return date.before(new Date()) ? "wx" : "yx";
	}

	/**
	 * 列表显示用：把服务器时间（"yyyy-MM-dd HH:mm:ss" 等）显示为日期 "yyyy-MM-dd"；无法识别时（含 ""）原样返回。
	 */
	public static String DateOut(String time) {
		Date date = parseDateTime(time);
		if (date == null) {
			return time;
		}
		// The output is always padded, so "2024-1-5 9:00" is shown as "2024-01-05".
		return format(date, "yyyy-MM-dd");
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 先按日期加时间解析，再按只有日期解析；都不行返回 null */
	private static Date parseDateTime(String time) {
		String text = time.trim();
		// The ParsePosition form returns null instead of throwing, and it ignores text after the
		// pattern. "2024-01-05 14:30:45" therefore yields 14:30:00. A date-only string fails here
		// because the space and the hour are missing, and it is tried again with the date pattern.
		Date date = new SimpleDateFormat("yyyy-M-d H:m", Locale.CHINA).parse(text, new ParsePosition(0));
		if (date == null) {
			date = new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(text, new ParsePosition(0));
		}
		return date;
	}

	/** 按 pattern 解析 text 得到选择框的初值，不能解析时为当前时间 */
	private static Calendar parse(String text, String pattern) {
		Calendar c = Calendar.getInstance();
		// Fields missing from the pattern take defaults. For "H:m" the date becomes 1970-01-01,
		// which does not matter because only the hour and minute are read back.
		Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(text, new ParsePosition(0));
		if (date != null) {
			c.setTime(date);
		}
		return c;
	}
}
