package com.drararia.push.download;

import android.app.Application;
import android.content.Intent;

import com.drararia.analytics.db.AppInfoDb;
import com.drararia.push.PushTests;
import com.drararia.push.app.PushApplication;
import com.drararia.push.applist.InstalledAppManager;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.storage.Storage;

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

import static org.junit.Assert.*;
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

    private void freeSpace(int blocks) {
        ShadowStatFs.registerStats(Storage.getDownloadDir(app), blocks, blocks, blocks);
    }

    private static AppInfo app(String id, String file, long size) {
        AppInfo info = new AppInfo();
        info.appId = id;
        info.downloadUrl = "https://api.example:8089/files/" + file;
        info.size = size;
        return info;
    }

    @Test public void downloadsRecordsAndInstalls() throws Exception {
        freeSpace(1000);
        AppInfo info = app("2001", "push_weather.apk", 342);
        assertTrue(DownloadManager2.getInstance(app).startDownload(info));
        PushTests.waitFor(() -> info.state == 127);

        assertEquals(123, (int) states.get(0));
        File apk = new File(info.filePath);
        assertEquals(new File(Backend.dir(), "files/push_weather.apk").length(), apk.length());

        List<AppInfo> stored = AppInfoDb.getInstance(app).findAppInfo("appId = ?", new String[]{"2001"}, AppInfo.class);
        assertEquals(1, stored.size());
        assertEquals(127, stored.get(0).state);
        assertEquals(info.filePath, stored.get(0).filePath);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test public void failuresEndInRedownload() throws Exception {
        freeSpace(0);
        AppInfo big = app("2002", "push_notes.apk", 331);
        DownloadManager2.getInstance(app).startDownload(big);
        assertEquals(128, big.state);
        assertEquals("存储卡空间不足", ShadowToast.getTextOfLatestToast());

        freeSpace(1000);
        AppInfo missing = app("2009", "push_missing.apk", 100);
        DownloadManager2.getInstance(app).startDownload(missing);
        PushTests.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(128, missing.state);
        assertFalse(InstalledAppManager.getInstance(app).getPendingApps().contains(missing));
        assertTrue(AppInfoDb.getInstance(app).findAppInfo("appId = ?", new String[]{"2009"}, AppInfo.class).isEmpty());
    }
}
