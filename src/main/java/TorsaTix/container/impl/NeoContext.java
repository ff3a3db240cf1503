/*
 * Holds the state shared by one container: the application context, a Configurable file store
 * built on it, the install time of the current version, and the global config JSON. The config is
 * loaded lazily on the first getGlobalConfig and replaced whole by updateGlobalConfig, which also
 * writes its text to the "pre_global_config" file; both take the instance lock, so two threads do
 * not both load it. The statistic flags live only in the file store.
 */
package TorsaTix.container.impl;

import TorsaTix.skeleton.Configurable;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * 容器的上下文，由SimContainer建立，通过NeoContext.i访问
 */
public class NeoContext {
    /**
     * 当前容器的上下文
     */
    public static NeoContext i;
    /**
     * 统计标记保存时的key
     */
    private static final String STATISTIC_FLAG = "statistic_flag";

    /**
     * 容器的全局配置项
     */
    public final Configurable globalSettings;
    public boolean mDebug;
    /**
     * 当前插件SDK版本，插件的min_sdk_version不能高于它
     */
    public int misarelSDKVersion = 1;
    /**
     * 当前版本的安装时间
     */
    public long mCurrentInstalledAt;

    private final Context context;
    private JSONObject globalConfig;

    NeoContext(Context context) {
        this.context = context;
        globalSettings = new Configurable(context);
        try {
            // lastUpdateTime changes on install and on each update; if the package lookup fails,
            // the field stays 0.
            mCurrentInstalledAt = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return 当前全局配置，首次访问时从缓存或默认配置载入
     */
    public synchronized JSONObject getGlobalConfig() {
        if (globalConfig == null) {
            globalConfig = GlobalConfigTool.loadGlobalConfig(globalSettings);
        }
        return globalConfig;
    }

    /**
     * 替换全局配置并缓存
     */
    public synchronized void updateGlobalConfig(JSONObject config) {
        globalConfig = config;
        globalSettings.putObjectToFile("pre_global_config", config.toString());
    }

    /**
     * @return [设备统计, 渠道统计]，尚未被控制中心统计时为true
     */
    public boolean[] getStatisticFlag() {
        boolean[] flags = (boolean[]) globalSettings.getObjectFromFile(STATISTIC_FLAG);
        // With no saved file, or one that cannot be read, both flags come back true.
        return flags == null ? new boolean[]{true, true} : flags;
    }

    /**
     * 记录已被控制中心统计
     */
    public void setStatisticFlag() {
        globalSettings.putObjectToFile(STATISTIC_FLAG, new boolean[]{false, false});
    }
}
