package com.valravia.kousuan.module_shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.billy.android.loading.Gloading;
import com.valravia.android.base.utils.DeployManager;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.kousuan.module_common.manager.ConfigManager;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_shell.application.App;
import com.valravia.kousuan.robolectric.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void onCreateRunsEveryInitHook() {
        shadowOf(Looper.getMainLooper()).idle();
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals(app, App.getIns());
        // initCommonParams: deploy settings with the version and the default channel
        assertEquals(DeployManager.DeployMode.Release, DeployManager.getInstance().getDeployMode());
        assertEquals("official", DeployManager.getInstance().getChannel());
        // initOthers: routing, statistics, preferences, config, loading views
        assertNotNull(ARouter.getInstance());
        assertTrue(HubbleStatisticsSDK.isInited());
        assertTrue(PreferManager.getInstance().isFirst());
        assertNotNull(ConfigManager.getInstance().getLocalConfig());
        assertNotNull(Gloading.getDefault());
    }
}
