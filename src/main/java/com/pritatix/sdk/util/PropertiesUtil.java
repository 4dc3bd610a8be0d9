/*
 * Loads settings from the app's assets into one static Properties table shared by every instance,
 * and also reads and writes separate properties files on disk. One of the defaultProperties
 * overloads must run first: it creates the single instance and fills the shared table, which
 * getPropertiesValue and getPropertiesValues then read. loadConfig and saveConfig use their own
 * Properties objects and never touch the shared table.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 及本地目录中的配置文件
 */
public class PropertiesUtil {
    private static String PROPERTY_NAME = "pritatix.properties";
    private static String PROPERTY_SDKCONFIG = "sdkConfig.properties";

    private static PropertiesUtil _instance = null;
    private static Properties properties = null;

    /**
     * Creates the shared table only when it does not exist yet, so constructing another instance
     * keeps values that were already loaded.
     */
    public PropertiesUtil() {
        if (properties == null)
            properties = new Properties();
    }

    /**
     * Only the first call loads anything: pritatix.properties, then sdkConfig.properties into the
     * same table, so a key in the second file overrides the first. The instance is set before
     * loading, so after an IOException it is not retried; a missing first file also skips the
     * second. Both overloads share the same instance, so whichever runs first decides the
     * contents.
     */
    public static synchronized PropertiesUtil defaultProperties(Context context) {
        try {
            if (_instance == null) {
                _instance = new PropertiesUtil();
                try (InputStream in = context.getAssets().open(PROPERTY_NAME)) {
                    properties.load(in);
                }
                try (InputStream in = context.getAssets().open(PROPERTY_SDKCONFIG)) {
                    properties.load(in);
                }
            }

        } catch (IOException e) {
            e.printStackTrace(); // 若没有找到该配置 应该提醒用户
        }

        return _instance;
    }


    /**
     * 获取默认配置文件
     *
     * @param context
     * @param fileName 为空时读取 pritatix.properties
     * @return
     */
    public static synchronized PropertiesUtil defaultProperties(Context context, String fileName) {
        try {

            if (_instance == null) {
                _instance = new PropertiesUtil();
                // A null or empty name falls back to pritatix.properties; this path never loads
                // sdkConfig.properties.
                if (fileName == null || "".equals(fileName)) {
                    try (InputStream in = context.getAssets().open(PROPERTY_NAME)) {
                        properties.load(in);
                    }
                } else {
                    try (InputStream in = context.getAssets().open(fileName)) {
                        properties.load(in);
                    }
                }

            }

        } catch (IOException e) {
            e.printStackTrace(); // 若没有找到该配置 应该提醒用户
        }

        return _instance;
    }


    /**
     * 根据属性名获取属性值
     *
     * @param propertyName
     * @return
     */
    public static String getPropertiesValue(String propertyName) {
        // A missing key yields an empty string, never null.
        String property = "";

        // If no instance was ever created, the table is null and the NullPointerException is
        // caught here, so the result is an empty string.
        try {
            String value = properties.getProperty(propertyName);
            if (!TextUtils.isEmpty(value)) {
                // Properties.load decodes bytes as ISO-8859-1, so re-encoding with that charset
                // restores the file's raw bytes, which are then decoded as UTF-8. For example, a
                // Chinese character arrives as three Latin-1 characters and becomes one character
                // again.
                property = new String(value.getBytes("ISO-8859-1"), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** 兼容代码 */
        // exitGame未在配置文件中配置时,取sdkConfig中的值
        if ("exitGame".equals(propertyName) && TextUtils.isEmpty(property)) {
            property = SdkConfigUtil.getSdkConfig().getExitGame();
        }
        return property;
    }

    /**
     * 根据属性名获取数组形式配置
     *
     * @param propertyName 属性名
     * @param splitSymbol  分割符号
     * @return
     */
    public static String[] getPropertiesValues(String propertyName, String splitSymbol) {
        // Returns null when the value is missing or empty. The separator is a regular expression:
        // "a, b ,c" split on "," gives a, b and c after trimming, while "|" or "." must be
        // escaped.
        String strConfig = PropertiesUtil.getPropertiesValue(propertyName);
        if (TextUtils.isEmpty(strConfig)) {
            return null;
        } else {
            String[] configs = strConfig.split(splitSymbol);
            for (int i = 0; i < configs.length; i++) {
                configs[i] = configs[i].trim();
            }

            return configs;
        }
    }

    /**
     * 读取配置文件
     *
     * @param filePath
     * @return
     */
    public static Properties loadConfig(String filePath, String fileName) {
        // This local shadows the shared static table, and an empty Properties is returned when the
        // file is missing or cannot be read.
        Properties properties = new Properties();
        try {
            String f = filePath + File.separator + fileName;
            File file = new File(f);
            if (file.exists()) {
                try (FileInputStream s = new FileInputStream(file)) {
                    properties.load(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 保存配置文件
     *
     * @param fullPath
     * @param fileName
     * @param properties
     * @return 是否保存成功
     */
    public static boolean saveConfig(String fullPath, String fileName, Properties properties) {
        boolean success = false;
        try {
            // mkdir creates only the last level. If a parent directory is missing, createNewFile
            // throws and the method returns false.
            File file = new File(fullPath);
            if (!file.exists()) {
                file.mkdir();
            }

            file = new File(file, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // store replaces any existing file contents.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                properties.store(outputStream, "");
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Key names for getPropertiesValue.
     */
    public static String GAME = "game";
    public static String GAME_NAME = "gameName";
    public static String HAD_LOGINED = "logined";
    public static String NOLOGIN = "nologin";
    public static String LOADING = "loading";               //sdk加载中的文字提示


    public static String SYSTEM_ERROR = "systemError";    //系统错误的文字提示
    public static String LOG_SWITCH = "pritatixLog";  //日志开关
    public static String CHANNEL_TYPE = "channelType";
}
