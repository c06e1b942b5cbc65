/*
 * Collapsible panel for a daily selling window typed into four hour and minute fields. One text
 * watcher is shared by all four fields, and updateHint, run once at construction, shows either the
 * formatted window or a fill-in prompt. parseTime turns one side into minutes after midnight, or
 * null, and the getters, the hint and the validity check all go through it. setTimeRange fills the
 * fields from "HH:mm" strings.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.util.NumberUtil;

/**
 * 售卖时段面板.
 */
public class SaleTimePanel extends ExpandablePanel {

	/** 每日开始小时 */
	EditText startHourInput;

	/** 每日开始分钟 */
	EditText startMinuteInput;

	/** 每日结束小时 */
	EditText endHourInput;

	/** 每日结束分钟 */
	EditText endMinuteInput;

	/** 时间段提示 */
	TextView hintView;

	TextWatcher textWatcher = new SaleTimeTextWatcher(this);

	public SaleTimePanel(View rootView)
	{
		View panel = rootView.findViewById(R.id.saletime_ctrl_panel);
		super.setViews(panel,
				(LinearLayout)rootView.findViewById(R.id.saletime_ctrl_ll),
				(LinearLayout)rootView.findViewById(R.id.saletime_detail_ll));

		TextView hintTip = ((TextView)panel.findViewById(R.id.saletime_tip_hint));
		// The tip text is a format pattern whose placeholder receives SaleItem.LABELS[0].
		hintTip.setText(String.format(hintTip.getText().toString(), SaleItem.LABELS[0]));

		hintView = (TextView)rootView.findViewById(R.id.saletime_hint_info);

		startHourInput = (EditText)rootView.findViewById(R.id.saletime_start_hour);
		startMinuteInput = (EditText)rootView.findViewById(R.id.saletime_start_minute);
		endHourInput = (EditText)rootView.findViewById(R.id.saletime_end_hour);
		endMinuteInput = (EditText)rootView.findViewById(R.id.saletime_end_minute);

		startHourInput.addTextChangedListener(textWatcher);
		startMinuteInput.addTextChangedListener(textWatcher);
		endHourInput.addTextChangedListener(textWatcher);
		endMinuteInput.addTextChangedListener(textWatcher);

		updateHint();
	}

	final void updateHint() {
		String hintText = "";

		Integer stmins = parseTime(true);
		Integer etmins = parseTime(false);
		if (stmins != null && etmins != null) {
			// Example: 08:30 parses to 510 and 22:00 to 1320; 510/60 is 8 with remainder 30,
			// giving 每日08:30 - 22:00.
			if (isValidRange(stmins, etmins)) {
				hintText = String.format("每日%02d:%02d - %02d:%02d",
						stmins / 60, stmins - (stmins / 60) * 60,
						etmins / 60, etmins - (etmins / 60) * 60);
			}
		}

		// An empty hint here means the range is incomplete or invalid. The prompt is used only
		// when both hour fields are blank; otherwise the hint stays empty.
		if (hintText.length() == 0) {
			// 开始和结束的小时都未填写时提示填写
			boolean empty = true;
			TextView [] regions = new TextView[]{startHourInput, endHourInput};
			for (int index = 0; index < regions.length; index++) {
				if (regions[index].getText().toString().length() != 0) {
					empty = false;
					break;
				}
			}

			if (empty) {
				hintText = "请填写每日接单时间, 建议在8点到22点之间!";
			}
		}

		hintView.setText(hintText);
	}

	public int getStartTime() {
		Integer stmins = parseTime(true);
		// Blank or out-of-range input yields 0, the same value as a real 00:00, so check
		// isTimeRangeValid first.
		return stmins == null ? 0 : stmins;
	}

	public int getEndTime() {
		Integer etmins = parseTime(false);
		return etmins == null ? 0 : etmins;
	}

	private Integer parseTime(boolean startTime) {
		Integer rtmins = null;
		TextView [] hour = new TextView[] {startHourInput, endHourInput};
		TextView [] minute = new TextView[] {startMinuteInput, endMinuteInput};

		int index = startTime ? 0 : 1;

		// Each failed check breaks out of the one-pass loop, leaving rtmins null.
		do {
			String strHour = hour[index].getText().toString();
			if (strHour.length() == 0) { break; }

			String strMinute = minute[index].getText().toString();
			if (strMinute.length() == 0) { break; }

			int nHour = NumberUtil.parseInt(strHour);
			if (nHour < 0 || nHour > 24) { break; }

			// Hour 24 is accepted only for the end side, where 24:00 parses to 1440.
			if (startTime && nHour == 24) { break; }	// 开始时间不能是24点

			int nMinute = NumberUtil.parseInt(strMinute);
			if (nMinute < 0 || nMinute > 59) { break; }

			rtmins = nHour * 60 + nMinute;
		} while (false);

		return rtmins;
	}

	private void setTime(String time, boolean startTime) {
		TextView [] hour = new TextView[] {startHourInput, endHourInput};
		TextView [] minute = new TextView[] {startMinuteInput, endMinuteInput};

		int index = startTime ? 0 : 1;

		// A missing minute part counts as 0. An hour outside 0..23 or a minute outside 0..59
		// leaves that field as it was, so "9" fills 09 and 00.
		String [] segs = time.split(":");
		int nHour = NumberUtil.parseInt(segs[0]);
		int nMinute = segs.length > 1 ? NumberUtil.parseInt(segs[1]) : 0;

		if (0 <= nHour && nHour < 24) {
			hour[index].setText(String.format("%02d", nHour));
		}
		if (0 <= nMinute && nMinute < 60) {
			minute[index].setText(String.format("%02d", nMinute));
		}
	}

	public void setTimeRange(String startTime, String endTime) {
		// Both arguments must be non-null; an empty one leaves its side's fields unchanged.
		if (startTime.length() > 0) {
			setTime(startTime, true);
		}
		if (endTime.length() > 0) {
			setTime(endTime, false);
		}
	}

	public boolean isTimeRangeValid() {
		boolean bValid = false;

		Integer startTime = parseTime(true);
		if (startTime != null) {
			Integer endTime = parseTime(false);
			if (endTime != null) {
				bValid = isValidRange(startTime, endTime);
			}
		}

		return bValid;
	}

	private boolean isValidRange(int startTime, int endTime) {
		// Both ends must fall in 0..1439 and the end must be strictly later. So 08:00-08:00 and
		// windows that cross midnight, such as 22:00-02:00, are rejected.
		return endTime > startTime && startTime >= 0 && startTime < 24*60 && endTime >= 0 && endTime < 24*60;
	}
}
