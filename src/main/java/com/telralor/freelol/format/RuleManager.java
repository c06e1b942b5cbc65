/*
 * Downloads rule data and keeps the parsed results for the whole process. requestRules sends an
 * HTTP request whose reply reaches RuleResponseHandler, which calls back into handleFeeRules or
 * handleBasicRules. These parse into the shared rank rules, fee rule set or basic rule set. They
 * then report success to the caller's callback if it is still active. getRuleSet prefers the fee
 * rules and falls back to the basic rules when the fee rules are absent.
 */
package com.telralor.freelol.format;

import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleManager {
	public final static int TYPE_FEE_RULES = 0, TYPE_BASIC_RULES = 1;

	public interface RuleCallback {
		public abstract boolean isActive();

		public abstract void onResult(final int dataType, boolean result);
	}

	private static RuleManager instance = null;
	private RankRules rankRules = new RankRules();
	private RuleSet ruleSet = null;
	private RuleSet basicRuleSet = null;

	private RuleManager() {
	}

	/**
	 * Created lazily on the first call, with no locking.
	 */
	public static RuleManager getInstance() {
		if (instance == null) {
			instance = new RuleManager();
		}
		return instance;
	}

	public RankRules getRankRules() {
		return rankRules;
	}

	public RuleSet getRuleSet() {
		return (ruleSet != null ? ruleSet : basicRuleSet);
	}

	public void requestRules(final int dataType, final RuleCallback callback) {
		String url = buildUrl(dataType);

		HttpRequest request = new HttpRequest(url, (dataType == TYPE_FEE_RULES), (dataType != TYPE_FEE_RULES ? 0 : 1));
		request.setListener(new RuleResponseHandler(this, dataType, callback));
		request.send();
	}

	/**
	 * Content is parsed only when the transport reported success. The callback is skipped when it
	 * is null or no longer active.
	 */
	final void handleFeeRules(boolean isSuccess, final String content, final RuleCallback callback) {
		if (isSuccess) {
			isSuccess = parseFeeRules(content);
		}

		if (callback != null && callback.isActive()) {
			callback.onResult(TYPE_FEE_RULES, isSuccess);
		}
	}

	/**
	 * The basic rule set is reused across replies, and parseRules only adds groups. Groups from an
	 * earlier reply therefore stay when a later reply lacks their key. Success turns false here
	 * only when the content is not a JSON object.
	 */
	final void handleBasicRules(boolean isSuccess, final String content, final RuleCallback callback) {
		if (isSuccess) {
			try {
				final JSONObject jsonObj = new JSONObject(content);
				isSuccess = rankRules.parseRanks(jsonObj);
				if (basicRuleSet == null) {
					basicRuleSet = new RuleSet();
				}
				basicRuleSet.parseRules(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
				isSuccess = false;
			}
		}
		if (callback != null && callback.isActive()) {
			callback.onResult(TYPE_BASIC_RULES, isSuccess);
		}
	}

	/**
	 * The reply must pass AppUtils.parseStatusOk and carry a non-empty "rule" string. That string
	 * is itself JSON text and is parsed a second time. Failure at any step sets ruleSet to null.
	 */
	private boolean parseFeeRules(final String content) {
		boolean isSuccess = false;
		try {
			if (ruleSet == null) {
				ruleSet = new RuleSet();
			} else {
				// The old fee rules are cleared before the new content is parsed; a bad reply
				// leaves no fee rules, so the basic rules serve again.
				ruleSet.clear();
			}

			JSONObject jsonObj = new JSONObject(content);
			if (AppUtils.parseStatusOk(jsonObj, content)) {
				String strRuleContent = JsonUtil.getString(jsonObj, "rule", "");
				if (!strRuleContent.equals("")) {
					JSONObject jsonRuleObj = new JSONObject(strRuleContent);
					isSuccess = ruleSet.parseRules(jsonRuleObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!isSuccess) {
			ruleSet = null;
		}

		return isSuccess;
	}
	
	private String buildUrl(final int index) {
		// Fee rules come from the HTTPS base. Any other index gets the static basic-rules JSON
		// from the plain HTTP base.
		String url = (index == TYPE_FEE_RULES ? String.format("%s/mall/index.php/mallvip/fee_rules", ApiClient.apiHttpsBase) : String.format(
				"%s/mall/static/json/rule/basic_rule.json", ApiClient.apiHttpBase));
		return url;
	}
}
