package com.drararia.push.applist;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.drararia.analytics.db.AppInfoDb;
import com.drararia.push.PushTests;
import com.drararia.push.app.PushApplication;
import com.drararia.push.bean.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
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

    @After
    public void tearDown() throws Exception {
        PushTests.reset();
    }

    private void install(String packageName, int versionCode, boolean system) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.versionCode = versionCode;
        pi.versionName = "v" + versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private static AppInfo pushed(String id, String packageName, int versionCode) {
        AppInfo info = new AppInfo();
        info.appId = id;
        info.packageName = packageName;
        info.versionCode = versionCode;
        return info;
    }

    @Test
    public void installedPackagesGiveUpdateOrOpen() {
        install("com.example.weather", 20, false);
        install("com.example.notes", 14, false);
        install("com.example.music", 10, true);
        List<AppInfo> apps = Arrays.asList(pushed("2001", "com.example.weather", 21),
                pushed("2002", "com.example.notes", 14), pushed("2003", "com.example.music", 30));

        InstalledAppManager.getInstance(app).updateAppStates(apps, 5);

        assertEquals(124, apps.get(0).state);
        assertEquals(130, apps.get(1).state);
        // A system app is not looked at.
        assertEquals(126, apps.get(2).state);
        assertEquals(5, apps.get(2).pushId);
    }

    @Test
    public void downloadedRecordSurvivesARestartWhileItsFileIsThere() throws Exception {
        File apk = new File(app.getFilesDir(), "kept.apk");
        apk.createNewFile();
        AppInfo kept = pushed("2001", "com.example.weather", 21);
        kept.state = 127;
        kept.filePath = apk.getPath();
        AppInfo gone = pushed("2002", "com.example.notes", 14);
        gone.state = 127;
        gone.filePath = new File(app.getFilesDir(), "gone.apk").getPath();
        AppInfoDb.getInstance(app).insertAppinfo(kept);
        AppInfoDb.getInstance(app).insertAppinfo(gone);

        List<AppInfo> apps = Arrays.asList(pushed("2001", "com.example.weather", 21), pushed("2002", "com.example.notes", 14));
        InstalledAppManager.getInstance(app).updateAppStates(apps, 0);

        assertEquals(127, apps.get(0).state);
        assertEquals(apk.getPath(), apps.get(0).filePath);
        assertEquals(126, apps.get(1).state);
    }
}
