/*
 * Gson fills these public fields from the JSON reply of the update check. UpdateChecker compares
 * versionCode with the installed app's versionCode.
 */
package com.telralor.freelol.update;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {
    /*
    NOTE: 对应服务端返回json格式
     */
	@SerializedName("updateType") public int updateType;		// 强更类型
	@SerializedName("version")  public String version;			// 服务端版本号
    @SerializedName("versionCode")  public int versionCode;		// 服务端版本数字号
	@SerializedName("updateUrl") public String updateUrl;		// 下载地址URL
	@SerializedName("updateDescription") public String updateDescription;		// 版本更新字符串描述
}
