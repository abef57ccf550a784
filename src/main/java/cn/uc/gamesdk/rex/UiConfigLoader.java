/*
 * Picks the UI configuration for a page URL from tb_ui_config. loadConfig takes the file from the
 * current rex project, or from assets when the project has none. It reparses only when the
 * reported stream size changes, filling name-to-config and name-to-patterns maps in file order.
 * getConfigByUrl turns the URL into a match key, serves a cached name if possible, and otherwise
 * tests each entry's patterns in order, caching the winning name or "default".
 */
package cn.uc.gamesdk.rex;

import cn.uc.gamesdk.core.AppContextHolder;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.util.IoUtil;
import cn.uc.gamesdk.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiConfigLoader {

    private static final String TAG = "UIRexUIConfig";

    /**
     * tb_ui_config 配置文件的路径（基于assets目录）
     */
    private static final String ASSET_CONFIG_PATH = "ucgamesdk/config/tb_ui_config.json";

    /**
     * tb_ui_config 配置文件的路径（基于当前使用的rex项目根目录）
     */
    private static final String H5_CONFIG_PATH = "conf/tb_ui_config.json";

    private static final String KEY_NAME = "name";

    private static final String KEY_DEFAULT = "default";

    private static final String KEY_CONFIG = "config";

    private static final String KEY_MATCH = "match";

    private static final String FILE_URL_PREFIX = "file://";

    /**
     * The file is only reparsed when its size changes. An edit that keeps the same byte count is
     * not reloaded, and a stream reporting 0 bytes is never parsed because it matches the initial
     * value.
     */
    private static int lastFileSize = 0;

    private static LinkedHashMap<String, JSONObject> nameToConfig = new LinkedHashMap<String, JSONObject>();

    /**
     * Maps a match key to a config name, misses included (stored as "default"). It is cleared
     * whenever the file is reparsed.
     */
    private static HashMap<String, String> matchCache = new HashMap<String, String>();

    private static LinkedHashMap<String, JSONArray> nameToMatch = new LinkedHashMap<String, JSONArray>();

    /**
     * 根据url获取uiConfig
     */
    public static JSONObject getConfigByUrl(String url) {
        Logger.debug(TAG, "getUIConfigByUrl", "导航条配置-uiCurRexProjUrl = " + UiRexConfig.currentRexUrl);

        String matchFeature = "";
        if (url != null) {
            if (url.startsWith(FILE_URL_PREFIX)) {
                matchFeature = url.replace(UiRexConfig.currentRexUrl, "");
            } else {
                matchFeature = url;
            }
        }

        // Loading runs before the cache lookup so that a changed file clears entries cached
        // against the old names.
        loadConfig();

        // 从缓存中找配置
        if (matchCache != null && matchCache.containsKey(matchFeature)) {
            String configName = matchCache.get(matchFeature);
            // A cached name that is missing from the reparsed file falls through to fresh
            // matching.
            if (nameToConfig.containsKey(configName)) {
                JSONObject obj = nameToConfig.get(configName);
                Logger.debug(TAG, "getUIConfigByUrl", "导航条配置。从缓存获取config=" + obj);
                return obj;
            }
        }

        // 从uiConfig配置中组找匹配
        return findConfig(matchFeature);
    }

    /**
     * 打开tb_ui_config配置文件<br>
     * 有rex包，则优先用rex包，否则使用默认assets目录下的配置
     */
    private static InputStream openConfigStream() {
        InputStream in = null;
        try {
            in = UiRexConfig.openFileInCurrentRexProj(H5_CONFIG_PATH);
        } catch (IOException e) {
            Logger.error(TAG, "getTbUIConfig", "导航条配置-H5中找不到");
            try {
                in = AppContextHolder.openAsset(ASSET_CONFIG_PATH);
            } catch (IOException e1) {
                Logger.error(TAG, "getTbUIConfig", "导航条配置-asset默认配置中找不到");
            }
        }
        // Returns null when neither location opens, and loadConfig then keeps the previously
        // parsed maps.
        return in;
    }

    /**
     * 加载tb_ui_config配置文件
     */
    private static void loadConfig() {
        InputStream in = openConfigStream();
        String content = "";
        if (in == null) {
            return;
        }
        try {
            int fileSize = in.available();
            Logger.debug(TAG, "loadTbUIConfig", "文件大小 = " + fileSize);

            // 导航条配置文件有改变更新导航条
            if (fileSize != lastFileSize) {
                Logger.debug(TAG, "getTbUIConfig", "检查到文件大小改变，重新加载配置");
                // The size is recorded before parsing, so a file that fails to parse keeps any
                // entries read before the error. It is not retried until its size changes again.
                lastFileSize = fileSize;
                matchCache.clear();
                nameToConfig.clear();
                nameToMatch.clear();

                content = IoUtil.readString(in);
                JSONArray jsonArr = new JSONArray(content);
                Logger.debug(TAG, "getTbUIConfig", "导航条配置-解析成功 jsonArr  = " + jsonArr.toString() + "， 长度 = " + jsonArr.length());
                int len = jsonArr.length();
                for (int index = 0; index < len; index++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(index);

                    String name = jsonObj.getString(KEY_NAME);
                    JSONObject config = jsonObj.getJSONObject(KEY_CONFIG);
                    JSONArray match = jsonObj.getJSONArray(KEY_MATCH);

                    // With duplicate names, the first entry's config and patterns are kept.
                    if (nameToConfig.containsKey(name)) {
                        Logger.error(TAG, "getTbUIConfig", "导航条配置-存在name属性相同的配置单元，请检查配置文件");
                    } else {
                        nameToConfig.put(name, config);
                        nameToMatch.put(name, match);
                    }
                }
            }
        } catch (IOException e) {
            Logger.errorWithCause(TAG, "getTbUIConfig", "导航条配置-解析失败 ", e);
        } catch (JSONException e) {
            Logger.errorWithCause(TAG, "getTbUIConfig", "导航条配置-解析失败 ", e);
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    /**
     * 找配置
     */
    private static JSONObject findConfig(String matchFeature) {
        Logger.debug(TAG, "getTbUIConfig", "matchFeature = " + matchFeature);
        JSONObject config = null;
        try {
            config = matchConfig(matchFeature, nameToConfig, nameToMatch);
        } catch (JSONException e) {
            Logger.debugWithCause(TAG, "getTbUIConfig", "导航条配置-匹配出现异常 ", e);
            // A JSONException while matching yields an empty object rather than the default entry.
            config = new JSONObject();
        }
        return config;
    }

    /**
     * 获取Config
     */
    private static JSONObject matchConfig(String matchFeature, HashMap<String, JSONObject> nameConfigMap, HashMap<String, JSONArray> nameMatchMap)
            throws JSONException {
        if (StringUtil.isEmpty(matchFeature)) {
            // "default" is simply the entry named "default", and the result is null if the file
            // has none. Its own patterns are also tested in file order like any other entry.
            return nameConfigMap.get(KEY_DEFAULT);
        }
        for (Map.Entry<String, JSONArray> entry : nameMatchMap.entrySet()) {
            String key = entry.getKey();
            JSONArray matchJsonArr = entry.getValue();
            int len = matchJsonArr.length();
            for (int i = 0; i < len; i++) {
                String matchRegex = matchJsonArr.getString(i);
                try {
                    // Patterns are compiled on every uncached lookup and must match the whole key,
                    // so "page/.*" matches "page/a.html" but not "x/page/a.html". A pattern that
                    // fails to compile is skipped.
                    Pattern p = Pattern.compile(matchRegex);
                    if (p.matcher(matchFeature).matches()) {
                        matchCache.put(matchFeature, key);
                        Logger.debug(TAG, "match", "成功， matchRegex = " + matchRegex + ", uiConfig = " + key + ",matchFeature = " + matchFeature + ", config = "
                                + nameConfigMap.get(key).toString());
                        return nameConfigMap.get(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Misses are cached as "default", so the same key is not retested until the file is
        // reparsed.
        matchCache.put(matchFeature, KEY_DEFAULT);
        Logger.debug(TAG, "match", "失败， 使用默认导航配置");
        return nameConfigMap.get(KEY_DEFAULT);
    }

}
