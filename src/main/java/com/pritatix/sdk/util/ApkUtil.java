/*
 * Reads facts about the installed package: an MD5 of its first signing certificate and its file
 * size. Both are returned as strings, with fallback values instead of exceptions.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;

/**
 * 安装包信息
 */
public class ApkUtil {

	/**
	 * 安装包签名：第一个签名证书的 MD5（小写十六进制），取不到时为 ""
	 * 
	 * @param context
	 * @return
	 */
	public static String getApkFileSign(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// A missing or empty signatures array throws here and is caught below, giving "".
			return DigestUtils.md5Hex(info.signatures[0].toByteArray());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 安装包大小（字节），取不到时为 "0"
	 * 
	 * @param context
	 * @return
	 */
	public static String getApkSize(Context context) {
		String sourceDir = context.getApplicationInfo().sourceDir;
		if (sourceDir == null) {
			return "0";
		}
		// File.length() returns 0 for a file that doesn't exist, so a bad path also yields "0".
		return String.valueOf(new File(sourceDir).length());
	}
}
