/*
 * Drives GlobalConfigTool against a LocalServer and the settings of NeoContext.i. The tests cover
 * loading the cached config, fetching a newer config and syncing plugin files, and downloading
 * pending plugins. Each test builds a new SimContainer, whose NetStream carries every request.
 * tearDown cleans the container and closes the server so nothing carries over between tests.
 * Plugin files live in the app's "bangcleplugin" directory.
 */
package TorsaTix.container.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import TorsaTix.skeleton.Configurable;
import TorsaTix.skeleton.NetStream;
import TorsaTix.utility.Misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import virusserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigToolTest {

    private LocalServer server;
    private SimContainer container;
    private NetStream ns;
    private File pluginDir;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        container = new SimContainer(RuntimeEnvironment.getApplication(), getClass().getClassLoader());
        ns = container.getNetStream();
        pluginDir = NeoContext.i.getContext().getDir("bangcleplugin", 0);
    }

    @After
    public void tearDown() {
        container.clean();
        server.close();
    }

    @Test
    public void loadsCachedConfigElseShippedDefault() throws Exception {
        Configurable settings = NeoContext.i.globalSettings;
        // With no cache, loadGlobalConfig returns the shipped default (last_modified "0" and an
        // empty plugins object) and stores it under "pre_global_config".
        JSONObject shipped = GlobalConfigTool.loadGlobalConfig(settings);
        assertEquals("0", shipped.getString("last_modified"));
        assertEquals(0, shipped.getJSONObject("plugins").length());
        assertEquals(shipped.toString(), settings.getObjectFromFile("pre_global_config"));

        // A valid cached config is returned in place of the default.
        settings.putObjectToFile("pre_global_config", "{\"last_modified\":\"7\",\"plugins\":{}}");
        assertEquals("7", GlobalConfigTool.loadGlobalConfig(settings).getString("last_modified"));

        // a broken cache is replaced by the shipped default
        settings.putObjectToFile("pre_global_config", "{broken");
        assertEquals("0", GlobalConfigTool.loadGlobalConfig(settings).getString("last_modified"));
        assertEquals(shipped.toString(), settings.getObjectFromFile("pre_global_config"));
    }

    @Test
    public void fetchesNewerConfigAndSyncsPlugins() throws Exception {
        // The current config lists "dropped" and "kept". The server keeps "kept" at the same
        // version, adds "added", and adds "future", whose min_sdk_version is one above the running
        // SDK version.
        NeoContext.i.updateGlobalConfig(new JSONObject("{\"last_modified\":\"1\",\"plugins\":{"
                + "\"dropped\":{\"file_name\":\"dropped.dex\",\"version\":1},"
                + "\"kept\":{\"file_name\":\"kept.dex\",\"version\":3}}}"));
        File dropped = touch("dropped.dex");
        File kept = touch("kept.dex");
        int tooNew = NeoContext.i.misarelSDKVersion + 1;
        server.answers.put("/config", "{\"last_modified\":\"2\",\"plugins\":{"
                + "\"kept\":{\"file_name\":\"kept.dex\",\"version\":3},"
                + "\"added\":{\"file_name\":\"added.dex\",\"version\":1},"
                + "\"future\":{\"file_name\":\"future.dex\",\"version\":1,\"min_sdk_version\":" + tooNew + "}}}");

        JSONObject fetched = GlobalConfigTool.fetchRemoteGlobalConfig(ns, server.url("/config"));

        // The first request body carries the current last_modified "1", the install time, and both
        // statistic flags set to true.
        JSONObject sent = new JSONObject(server.posted.get(0));
        assertEquals("1", sent.getString("last_modified"));
        assertEquals(NeoContext.i.mCurrentInstalledAt, sent.getLong("installed_at"));
        assertTrue(sent.getBoolean("device_statistic_me"));
        assertTrue(sent.getBoolean("cid_statistic_me"));
        assertEquals("2", fetched.getString("last_modified"));
        assertEquals("2", NeoContext.i.getGlobalConfig().getString("last_modified"));
        assertEquals(fetched.toString(), NeoContext.i.globalSettings.getObjectFromFile("pre_global_config"));
        // Only "added" is queued for download: "kept" is unchanged and "future" needs a newer SDK.
        // "dropped" is missing from the new config, so its file is deleted while kept.dex stays.
        assertEquals("{\"added\":true}", NeoContext.i.globalSettings.getObjectFromFile(GlobalConfigTool.PRE_NEED_UPDATE_PLUGINS));
        assertFalse(dropped.exists());
        assertTrue(kept.exists());

        // the same last_modified again changes nothing; the statistic flags are now sent as done
        assertNull(GlobalConfigTool.fetchRemoteGlobalConfig(ns, server.url("/config")));
        assertFalse(new JSONObject(server.posted.get(1)).getBoolean("device_statistic_me"));
        assertFalse(new JSONObject(server.posted.get(1)).getBoolean("cid_statistic_me"));
        // The second fetch leaves the stored config and the pending list as the first fetch set
        // them.
        assertEquals(fetched.toString(), NeoContext.i.getGlobalConfig().toString());
        assertEquals("{\"added\":true}", NeoContext.i.globalSettings.getObjectFromFile(GlobalConfigTool.PRE_NEED_UPDATE_PLUGINS));
    }

    @Test
    public void downloadsRecordedPluginsWithMatchingDigest() throws Exception {
        server.answers.put("/good", "plugin code");
        server.answers.put("/bad", "tampered code");
        // Every entry declares the digest of "plugin code". Only /good serves those bytes, while
        // /bad serves different ones.
        String digest = Misc.getByteArrayMd5("plugin code".getBytes(StandardCharsets.UTF_8));
        // "escape" uses the file name "../escape.dex", which would resolve beside pluginDir rather
        // than inside it.
        JSONObject plugins = new JSONObject()
                .put("good", plugin("good.dex", "/good", digest))
                .put("bad", plugin("bad.dex", "/bad", digest))
                .put("escape", plugin("../escape.dex", "/good", digest));
        NeoContext.i.updateGlobalConfig(new JSONObject().put("last_modified", "3").put("plugins", plugins));
        for (String id : new String[]{"good", "bad", "escape"}) {
            // Each id is marked pending in PRE_NEED_UPDATE_PLUGINS, which updatePlugins works
            // through.
            GlobalConfigTool.recordPluginToUpdate(id);
        }

        ShadowConnectivityManager network = shadowOf((ConnectivityManager)
                NeoContext.i.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no active network, updatePlugins downloads nothing.
        network.setActiveNetworkInfo(null);
        GlobalConfigTool.updatePlugins(ns);
        assertFalse(new File(pluginDir, "good.dex").exists());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection so that a check of getTypeName finds "WIFI" as well
        // as the type constant.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        network.setActiveNetworkInfo(wifi);
        GlobalConfigTool.updatePlugins(ns);

        // good.dex holds exactly the served bytes. A digest mismatch leaves neither bad.dex nor
        // its ".dl" download file, and no file is written beside pluginDir.
        assertEquals("plugin code", new String(Files.readAllBytes(new File(pluginDir, "good.dex").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(pluginDir, "bad.dex").exists());
        assertFalse(new File(pluginDir, "bad.dex.dl").exists());
        assertFalse(new File(pluginDir.getParentFile(), "escape.dex").exists());
        // Three ids were pending and only "good" succeeded, so the two failures stay pending for a
        // later run.
        JSONObject pending = new JSONObject((String) NeoContext.i.globalSettings.getObjectFromFile(GlobalConfigTool.PRE_NEED_UPDATE_PLUGINS));
        assertEquals(2, pending.length());
        assertTrue(pending.has("bad") && pending.has("escape"));

        // downloadPlugin also works directly on a plugin object that was never recorded as
        // pending.
        GlobalConfigTool.downloadPlugin(ns, plugin("other.dex", "/good", digest));
        assertTrue(new File(pluginDir, "other.dex").exists());
    }

    private JSONObject plugin(String fileName, String path, String digest) throws Exception {
        return new JSONObject().put("file_name", fileName).put("url", server.url(path)).put("digest", digest);
    }

    /**
     * Creates an empty file, enough for the sync to find and possibly delete.
     */
    private File touch(String name) throws Exception {
        File file = new File(pluginDir, name);
        new FileOutputStream(file).close();
        return file;
    }
}
