package com.drararia.push.adapter;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.drararia.push.PushTests;
import com.drararia.push.app.PushApplication;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.util.DisplayUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class AdapterTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        PushTests.reset();
    }

    @Test
    public void actionButtonActsByState() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(installed);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("com.example.notes", "com.example.notes.Main"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes")
                .setClassName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher.getComponent(),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});

        List<AppInfo> apps = new ArrayList<>();
        for (int state : new int[]{130, 127, 123}) {
            AppInfo info = new AppInfo();
            info.appId = "a" + state;
            info.packageName = "com.example.notes";
            info.filePath = "/sdcard/drararia/downApk/notes.apk";
            info.size = 100;
            info.state = state;
            apps.add(info);
        }
        AppListAdapter adapter = new AppListAdapter(apps, app, null);
        ViewGroup parent = new FrameLayout(app);
        List<TextView> buttons = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            AppListAdapter.MyViewHolder holder = adapter.createItemViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            buttons.add(holder.downButton);
        }
        assertEquals(Arrays.asList("打开", "安装", "取消"), Arrays.asList(buttons.get(0).getText().toString(),
                buttons.get(1).getText().toString(), buttons.get(2).getText().toString()));

        buttons.get(0).performClick();
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        buttons.get(1).performClick();
        assertEquals("/sdcard/drararia/downApk/notes.apk", shadowOf(app).getNextStartedActivity().getData().getPath());
        buttons.get(2).performClick();
        assertEquals(126, apps.get(2).state);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void imageAndCommentAdaptersBind() {
        List<String> urls = Arrays.asList("https://api.example:8089/files/push_shot_1.png", "https://api.example:8089/files/push_shot_2.png");
        DetailImageAdapter images = new DetailImageAdapter(app, new Gallery(app), urls);
        assertEquals(2, images.getCount());
        Gallery.LayoutParams params = (Gallery.LayoutParams) images.getView(1, null, new Gallery(app)).getLayoutParams();
        assertEquals(DisplayUtils.dip2px(app, 120), params.width);
        assertEquals(DisplayUtils.dip2px(app, 227), params.height);

        CommentListAdapter comments = new CommentListAdapter(Arrays.asList("好用", "很快"));
        RecyclerView.ViewHolder holder = comments.onCreateViewHolder(new FrameLayout(app), 0);
        comments.onBindViewHolder(holder, 1);
        assertEquals("很快", ((TextView) holder.itemView).getText().toString());
    }
}
