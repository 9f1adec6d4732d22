package com.drararia.push.applist;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.drararia.analytics.db.AppInfoDb;
import com.drararia.push.PushTests;
import com.drararia.push.app.PushApplication;
import com.drararia.push.bean.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class InstalledAppManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        PushTests.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private void install(String packageName, int versionCode, boolean system) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private static AppInfo pushed(String id, String packageName, int versionCode, int state, String path) {
        AppInfo info = new AppInfo();
        info.appId = id;
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.state = state;
        info.filePath = path;
        return info;
    }

    @Test public void installedPackagesGiveUpdateOrOpen() {
        install("com.example.weather", 20, false);
        install("com.example.notes", 14, false);
        install("com.example.music", 10, true);
        List<AppInfo> apps = Arrays.asList(pushed("2001", "com.example.weather", 21, 126, null),
                pushed("2002", "com.example.notes", 14, 126, null), pushed("2003", "com.example.music", 30, 126, null));

        InstalledAppManager.getInstance(app).updateAppStates(apps, 5);

        assertEquals(124, apps.get(0).state);
        assertEquals(130, apps.get(1).state);
        // A system app is not looked at.
        assertEquals(126, apps.get(2).state);
        assertEquals(5, apps.get(2).pushId);
    }

    @Test public void downloadedRecordSurvivesARestartWhileItsFileIsThere() throws Exception {
        File apk = new File(app.getFilesDir(), "kept.apk");
        apk.createNewFile();
        AppInfoDb.getInstance(app).insertAppinfo(pushed("2001", "a", 1, 127, apk.getPath()));
        AppInfoDb.getInstance(app).insertAppinfo(pushed("2002", "b", 1, 127, apk.getPath() + ".gone"));

        List<AppInfo> apps = Arrays.asList(pushed("2001", "a", 1, 126, null), pushed("2002", "b", 1, 126, null));
        InstalledAppManager.getInstance(app).updateAppStates(apps, 0);

        assertEquals(127, apps.get(0).state);
        assertEquals(apk.getPath(), apps.get(0).filePath);
        assertEquals(126, apps.get(1).state);
    }
}
