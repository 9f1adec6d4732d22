package com.drararia.push.download;

import android.app.Application;
import android.content.Intent;

import com.drararia.analytics.db.AppInfoDb;
import com.drararia.push.PushTests;
import com.drararia.push.app.PushApplication;
import com.drararia.push.applist.InstalledAppManager;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.storage.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class DownloadManager2Test {
    private Application app;
    private final List<Integer> states = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        PushTests.reset();
        app = RuntimeEnvironment.getApplication();
        InstalledAppManager.getInstance(app).addListener(info -> states.add(info.state));
    }

    @After
    public void tearDown() throws Exception {
        PushTests.reset();
    }

    private void freeSpace(int blocks) {
        ShadowStatFs.registerStats(Storage.getDownloadDir(app), blocks, blocks, blocks);
    }

    private static AppInfo app(String id, String file, long size) {
        AppInfo info = new AppInfo();
        info.appId = id;
        info.title = "app " + id;
        info.packageName = "com.example." + id;
        info.downloadUrl = "https://api.example:8089/files/" + file;
        info.size = size;
        return info;
    }

    @Test
    public void downloadsRecordsAndInstalls() throws Exception {
        freeSpace(1000);
        AppInfo info = app("2001", "push_weather.apk", 342);
        DownloadManager2.getInstance(app).startDownload(info);
        PushTests.waitFor(() -> info.state == 127);

        assertEquals(Integer.valueOf(123), states.get(0));
        assertEquals(Integer.valueOf(127), states.get(states.size() - 1));
        File apk = new File(info.filePath);
        assertEquals(new File(Backend.dir(), "files/push_weather.apk").length(), apk.length());
        assertFalse(InstalledAppManager.getInstance(app).getPendingApps().contains(info));

        List<AppInfo> stored = AppInfoDb.getInstance(app).findAppInfo("appId = ?", new String[]{"2001"}, AppInfo.class);
        assertEquals(1, stored.size());
        assertEquals(127, stored.get(0).state);
        assertEquals(info.filePath, stored.get(0).filePath);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void failuresEndInRedownload() throws Exception {
        // No room: a toast, and the app can be downloaded again.
        freeSpace(0);
        AppInfo big = app("2002", "push_notes.apk", 331);
        DownloadManager2.getInstance(app).startDownload(big);
        assertEquals(128, big.state);
        assertEquals("存储卡空间不足", ShadowToast.getTextOfLatestToast());

        // A file the server does not have.
        freeSpace(1000);
        AppInfo missing = app("2009", "push_missing.apk", 100);
        DownloadManager2.getInstance(app).startDownload(missing);
        PushTests.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(128, missing.state);
        assertFalse(InstalledAppManager.getInstance(app).getPendingApps().contains(missing));
        assertTrue(AppInfoDb.getInstance(app).findAppInfo("appId = ?", new String[]{"2009"}, AppInfo.class).isEmpty());
    }

    @Test
    public void cancelResetsAndSameAppIsQueuedOnce() throws Exception {
        freeSpace(1000);
        AppInfo info = app("2003", "push_music.apk", 331);
        InstalledAppManager.getInstance(app).addPendingApp(info);
        DownloadManager2.getInstance(app).startDownload(info);
        assertEquals(1, InstalledAppManager.getInstance(app).getPendingApps().size());

        DownloadManager2.getInstance(app).cancelDownload(info);
        assertEquals(126, info.state);
        assertTrue(InstalledAppManager.getInstance(app).getPendingApps().isEmpty());
    }
}
