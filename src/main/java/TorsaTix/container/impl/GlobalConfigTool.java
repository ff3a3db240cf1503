/*
 * Maintains the global JSON config and the plugin files it lists. loadGlobalConfig returns the
 * cached config from settings, falling back to the bundled asset via loadDefaultConfig.
 * fetchRemoteGlobalConfig posts the current last_modified and statistic flags. When a reply with a
 * different last_modified arrives, it stores the reply through NeoContext and runs syncPlugins,
 * which queues newer plugin ids under PRE_NEED_UPDATE_PLUGINS and deletes files of plugins dropped
 * from the config. updatePlugins later downloads each queued id with downPlugin and keeps only the
 * failures queued.
 */
package TorsaTix.container.impl;

import TorsaTix.skeleton.Configurable;
import TorsaTix.skeleton.NetStream;
import TorsaTix.utility.Log;
import TorsaTix.utility.Misc;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局配置的拉取和处理工作
 *
 */
public class GlobalConfigTool {
    /**
     * 日志输出时的标签
     */
    private static final String TAG = "GlobalConfigTool";
    /**
     * 将配置文件中需要更新的插件列表，暂时记录到磁盘上的key
     */
    public static final String PRE_NEED_UPDATE_PLUGINS = "pre_need_update_plugins";

    /**
     * 43200000 ms is 12 hours.
     */
    public static long fetchGlobalConfigInterval = 43200000L;

    /**
     * 获取插件目录下的文件，文件不在插件目录内时返回null
     */
    private static File pluginFile(File dir, String name) {
        // Canonical paths resolve ".." and links before the prefix test. For example, name "../x"
        // lands outside dir and yields null.
        try {
            File file = new File(dir, name);
            // Appending the separator stops a sibling such as "plugins2" passing for "plugins". It
            // also makes an empty name, which resolves to dir itself, return null.
            if (file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * 下载插件
     *
     * @param ns
     * @param targetId
     */
    public static boolean downPlugin(NetStream ns, String targetId) {
        JSONObject plugins;
        try {
            // Looks up the entry for targetId inside "plugins" of the current config; a missing
            // section or id returns false.
            plugins = NeoContext.i.getGlobalConfig().getJSONObject("plugins");
            plugins = plugins.getJSONObject(targetId);
        } catch (JSONException e) {
            Log.e(TAG,"Can't load plugin info");
            if(NeoContext.i.mDebug){
                e.printStackTrace();
            }
            return false;
        }
        // optString gives "" for absent fields, so a missing digest never matches a computed MD5.
        String fileName = plugins.optString("file_name");
        String digest = plugins.optString("digest");
        String downUrl = plugins.optString("url");

        // State 0 means no connected network; every connected type is allowed.
        if (Misc.getRestrictNetworkState(NeoContext.i.getContext()) < 1) {
            return false;
        }

        // Entries without min_sdk_version default to 0 and always pass. With a minimum of 5 and a
        // current version of 4, the result is false and the id stays queued.
        int minSupportPluginSdkVer = plugins.optInt("min_sdk_version",0);
        int currentSdkVer = NeoContext.i.misarelSDKVersion;
        if(minSupportPluginSdkVer > currentSdkVer){
            Log.w(TAG, String.format("the new plugin requires sdk_ver [%d] is higher than current sdk ver [%d], stop download and return true!",minSupportPluginSdkVer, currentSdkVer));
            return false;
        }

        File targetDex = pluginFile(NeoContext.i.getContext().getDir("bangcleplugin", Context.MODE_PRIVATE), fileName);
        if (targetDex == null) {
            Log.e(TAG, "Invalid plugin file name => " + fileName);
            return false;
        }
        // An existing file whose MD5 already matches counts as success, so updatePlugins drops the
        // id without downloading.
        if (targetDex.exists()) {
            String plugInDigest = Misc.getFileMd5(targetDex.getAbsolutePath());
            if (plugInDigest.equals(digest)) {
                Log.i(TAG, "The target dex file is already existed! => " + fileName);
                return true;
            }
        }


        // Downloads go to a separate ".dl" file so that a partial or bad download never replaces
        // the live plugin file.
        File targetUpDex = pluginFile(NeoContext.i.getContext().getDir("bangcleplugin", Context.MODE_PRIVATE), fileName+".dl");
        if (targetUpDex == null) {
            Log.e(TAG, "Invalid plugin file name => " + fileName);
            return false;
        }
        Log.d(TAG, "save to => " + targetUpDex.getAbsolutePath());
        NetStream.NetStatus ds = ns.getAndSave(downUrl, targetUpDex);
        if (ds == null) {
            return false;
        } else if (ds.httpCode == HttpURLConnection.HTTP_OK) {
            Log.d(TAG, "download status is => " + ds.httpCode);
            String downloadDigest = Misc.getFileMd5(targetUpDex.getAbsolutePath());
            if (downloadDigest.equals(digest)) {
                // Drops the last three characters ".dl" to get the final name, e.g. "a.jar.dl"
                // becomes "a.jar".
                targetUpDex.renameTo(new File(targetUpDex.getAbsolutePath().substring(0, targetUpDex.getAbsolutePath().length() - 3)));
                return true;
            } else {
                Log.i(TAG, "downloaded plugin's digest verified failed ==> " + fileName + " [" + downloadDigest + "]");
                // A mismatching download is deleted so the next attempt starts from scratch.
                targetUpDex.delete();
            }
        }

        // A null status or a reply other than 200 ends here with false.
        return false;
    }

    /**
     * Follows the same steps as downPlugin but takes the plugin entry directly, skips the
     * min_sdk_version check and reports no result.
     */
    public static void downloadPlugin(NetStream ns, JSONObject pluginInf) {
        String fileName = pluginInf.optString("file_name");
        String digest = pluginInf.optString("digest");
        String downUrl = pluginInf.optString("url");

        if (Misc.getRestrictNetworkState(NeoContext.i.getContext()) < 1) {
            return;
        }

        File targetDex = pluginFile(NeoContext.i.getContext().getDir("bangcleplugin", Context.MODE_PRIVATE), fileName);
        if (targetDex == null) {
            Log.e(TAG, "Invalid plugin file name => " + fileName);
            return;
        }
        if (targetDex.exists()) {
            String plugInDigest = Misc.getFileMd5(targetDex.getAbsolutePath());
            if (plugInDigest.equals(digest)) {
                Log.i(TAG, "The target dex file is already existed! => " + fileName);
                return;
            }
        }

        File targetUpDex = pluginFile(NeoContext.i.getContext().getDir("bangcleplugin", Context.MODE_PRIVATE), fileName+".dl");
        if (targetUpDex == null) {
            Log.e(TAG, "Invalid plugin file name => " + fileName);
            return;
        }
        Log.d(TAG, "save to => " + targetUpDex.getAbsolutePath());
        NetStream.NetStatus ds = ns.getAndSave(downUrl, targetUpDex);
        if (ds == null) {
            return;
        } else if (ds.httpCode == HttpURLConnection.HTTP_OK) {
            Log.d(TAG, "download status is => " + ds.httpCode);
            String downloadDigest = Misc.getFileMd5(targetUpDex.getAbsolutePath());
            if (downloadDigest.equals(digest)) {
                targetUpDex.renameTo(new File(targetUpDex.getAbsolutePath().substring(0, targetUpDex.getAbsolutePath().length() - 3)));
            } else {
                if(NeoContext.i.mDebug)
                    Log.i(TAG, "downloaded plugin's digest verified failed ==> " + fileName + " [" + downloadDigest + "]");
                targetUpDex.delete();
            }
        }
    }

    /**
     * 拉取远端控制中心的最新配置文件
     */
    public static JSONObject fetchRemoteGlobalConfig(NetStream ns, String url) {
        JSONObject result = null;
        // optString yields "" when the current config has no last_modified.
        String lastModified = NeoContext.i.getGlobalConfig().optString("last_modified");
        JSONObject lastInfo = new JSONObject();
        try {
            lastInfo.putOpt("last_modified", lastModified);
            lastInfo.putOpt("installed_at", NeoContext.i.mCurrentInstalledAt);
            // Index 0 is sent as the device flag and index 1 as the cid flag.
            boolean[] statisticFlags = NeoContext.i.getStatisticFlag();
            lastInfo.putOpt("device_statistic_me", statisticFlags[0]);
            lastInfo.putOpt("cid_statistic_me", statisticFlags[1]);
        } catch (JSONException e) {
            //do nothing
        }
        NetStream.NetStatus netStatus = ns.postJSON(url, "global_config", null, lastInfo);
        Log.d(TAG, "fetchRemoteGlobalConfig code => " + netStatus.httpCode);
        // Any reply other than 200 returns null and leaves the stored config untouched.
        if (netStatus.httpCode != HttpURLConnection.HTTP_OK) {
            return result;
        }
        String resultStr = netStatus.content;
        Log.d(TAG, "GlobalConfig is => " + resultStr);
        if (resultStr.length() == 0)
            return result;
        // Runs for every non-empty 200 body, before parsing, so it happens even when the body is
        // invalid or unchanged.
        NeoContext.i.setStatisticFlag();
        try {
            result = new JSONObject(resultStr);
            // The old config is copied through text before updateGlobalConfig. syncPlugins removes
            // entries from its argument, so comparing against a copy keeps the stored object
            // intact.
            JSONObject oldConfig = new JSONObject(NeoContext.i.getGlobalConfig().toString());
            // The null default makes a missing key detectable, unlike optString's "".
            String last_modified = result.optString("last_modified", null);
            if (lastModified == null || last_modified == null) {
                Log.w(TAG, "fetched config was broken, last_modified was missing!");
                return null;
            }
            // An unchanged timestamp returns null without updating anything or touching plugins.
            if (lastModified.equals(last_modified)) {
                Log.w(TAG, "the last_modified is equal");
                return null;
            }
            //刷新配置文件
            NeoContext.i.updateGlobalConfig(result);
            //同步插件文件
            syncPlugins(result, oldConfig);
        } catch (JSONException e) {
            if(NeoContext.i.mDebug){
                e.printStackTrace();
            }
            // A parse failure makes the method return null.
            result = null;
        }
        return result;
    }

    public static JSONObject loadDefaultConfig(Configurable settings) {
        JSONObject globalConfig = null;
        // 加载assets路径下的默认全局配置文件
        InputStream defis = null;
        ByteArrayOutputStream baos = null;
        try {
            // Reads the config bundled in the app assets.
            defis = new BufferedInputStream(NeoContext.i.getContext().getAssets().open("bangcleplugin/dgc"));
            byte[] buffer = new byte[defis.available()];
            baos = new ByteArrayOutputStream(defis.available());
            int len;
            while ((len = defis.read(buffer)) > 0) {
                baos.write(buffer, 0, len);
            }
            globalConfig = new JSONObject(baos.toString());
            // A successful parse is also cached as "pre_global_config", so later loadGlobalConfig
            // calls read it from settings. On read or JSON errors the result is null and nothing
            // is cached.
            settings.putObjectToFile("pre_global_config", globalConfig.toString());
        } catch (IOException e) {
        } catch (JSONException e) {
        } finally {
            try {
                defis.close();
            } catch (Exception e1) {
            }
            try {
                baos.close();
            } catch (Exception e1) {
            }
        }
        return globalConfig;
    }

    /**
     * 从文件中获取最后一次的全局配置文件
     *
     * @return JSON对象，如果为null说明没有且新建失败
     */
    public static JSONObject loadGlobalConfig(Configurable settings) {
        JSONObject result;
        // Stored config text is taken as a String.
        String cachedConfig = (String) settings.getObjectFromFile("pre_global_config");
        if (cachedConfig == null) {
            // 没有默认的配置文件则将载入默认的配置
            result = loadDefaultConfig(settings);
        } else {
            try {
                result = new JSONObject(cachedConfig);
            } catch (JSONException e) {
                if(NeoContext.i.mDebug){
                    e.printStackTrace();
                }
                // 删除异常的配置文件
                settings.deleteFile("pre_global_config");
                // 读取默认的配置文件
                result = loadDefaultConfig(settings);
            }
        }
        return result;
    }

    /**
     * 记录需要更新的插件
     */
    public static void recordPluginToUpdate(String fileName) {
        // The pending list is a JSON object used as a set: keys are plugin ids and values are
        // true, so queuing the same id twice keeps one entry. syncPlugins passes the plugin id as
        // fileName.
        Configurable settings = NeoContext.i.globalSettings;
        String cachedConfig = (String) settings.getObjectFromFile(PRE_NEED_UPDATE_PLUGINS);
        JSONObject needUpdatePlugins;
        try {
            needUpdatePlugins = new JSONObject(cachedConfig);
        } catch (Exception e) {
            // A missing or unparsable stored value starts a new empty set.
            needUpdatePlugins = new JSONObject();
        }
        try {
            needUpdatePlugins.put(fileName, true);
        } catch (JSONException e) {}
        settings.putObjectToFile(PRE_NEED_UPDATE_PLUGINS, needUpdatePlugins.toString());
    }

    /**
     * 运行将新的配置文件中的dex列表和本地已缓存的内容列表进行比较
     * 本地没有的，新版本比较高的，且SDK版本满足要求的，进行记录需要更新插件操作
     * 本地有的，新版本没有的，进行删除插件操作
     *
     * @param newConfig 新配置信息
     * @param oldConfig 旧配置信息
     */
    public static void syncPlugins(JSONObject newConfig, JSONObject oldConfig) {
        try {
            String oldLast_modified = oldConfig.optString("last_modified");
            String newLast_modified = newConfig.optString("last_modified");
            // Matching timestamps mean nothing to sync. fetchRemoteGlobalConfig only calls this
            // after finding them different.
            if (oldLast_modified == null || newLast_modified == null) {
                Log.w(TAG, "GlobalConfig has no value for [last_modified]");
                return;
            }
            if (newLast_modified.equals(oldLast_modified)) {
                Log.d(TAG, "the two config files has same last_modified. So i'm returned!");
                return;
            }
            // A config lacking "plugins" on either side throws JSONException and aborts the whole
            // sync.
            Iterator<String> itStr = newConfig.getJSONObject("plugins").keys();
            JSONObject newPlugins = newConfig.getJSONObject("plugins");
            JSONObject oldPlugins = oldConfig.getJSONObject("plugins");
            while (itStr.hasNext()) {
                String targetId = itStr.next();
                JSONObject newPlugin = newPlugins.getJSONObject(targetId);
                // Removing each new id from oldPlugins leaves, after the loop, only ids absent
                // from the new config. For example, old {a v1, b v1} and new {a v2, c v1} queue a
                // (2 > 1) and c (new), and leave b to be deleted.
                JSONObject oldPlugin = (JSONObject) oldPlugins.remove(targetId);
                if (oldPlugin != null) {
                    // Missing versions count as 0, so a new version must be strictly higher to be
                    // queued.
                    int oldVer = oldPlugin.optInt("version", 0);
                    int newVer = newPlugin.optInt("version", 0);
                    if (newVer <= oldVer) {
                        continue;
                    }
                }
                // 进行记录 需要下载的插件
                int minSupportPluginSdkVer = newPlugin.optInt("min_sdk_version",0);
                int currentSdkVer = NeoContext.i.misarelSDKVersion;
                if(minSupportPluginSdkVer > currentSdkVer){
                    Log.w(TAG, String.format("the new plugin requires sdk_ver [%d] is higher than current sdk ver [%d], ignore it!",minSupportPluginSdkVer, currentSdkVer));
                    continue;
                }
                recordPluginToUpdate(targetId);
            }
            Iterator<String> fileNames = oldPlugins.keys();
            while (fileNames.hasNext()) {
                // Deletes by the old entry's file_name, passed through pluginFile so that names
                // resolving outside the plugin directory are skipped.
                JSONObject delInfo = oldPlugins.getJSONObject(fileNames.next());
                String delName = delInfo.getString("file_name");
                File delFile = pluginFile(NeoContext.i.getContext().getDir("bangcleplugin", Context.MODE_PRIVATE), delName);
                if (delFile != null) {
                    delFile.delete();
                }
            }
        } catch (JSONException e) {
            if(NeoContext.i.mDebug){
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新本地需要更新的插件列表
	 *
     * @param ns
     */
    public static void updatePlugins(NetStream ns) {
        Configurable settings = NeoContext.i.globalSettings;
        String cachedConfig = (String) settings.getObjectFromFile(PRE_NEED_UPDATE_PLUGINS);
        // A missing or empty pending list means nothing to download.
        if (cachedConfig == null || cachedConfig.length() <= 0) {
            return;
        }
        JSONObject needUpdatePlugins;
        try {
            needUpdatePlugins = new JSONObject(cachedConfig);
        } catch (JSONException e) {
            Log.e(TAG, "Can't load <need update plugins> content.");
            // An unparsable list is deleted, dropping every queued id.
            settings.deleteFile(PRE_NEED_UPDATE_PLUGINS);
            return;
        }
        // Successful ids are collected first and removed after the loop rather than while
        // iterating the object's keys.
        ArrayList<String> successKeys = new ArrayList<String>();
        Iterator<String> keys = needUpdatePlugins.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (downPlugin(ns, key))
                successKeys.add(key);
        }
        for (String key : successKeys) {
            needUpdatePlugins.remove(key);
        }
        // Ids whose download failed remain stored and are retried on the next call.
        settings.putObjectToFile(PRE_NEED_UPDATE_PLUGINS, needUpdatePlugins.toString());
    }
}
