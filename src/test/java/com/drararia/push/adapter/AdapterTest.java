/*
 * Builds the push adapters directly, without an activity, and binds rows by hand. The main test
 * gives com.example.notes a launchable activity in the package manager, binds one row per state,
 * then checks the label and the click action each state gives, including a holder bound twice the
 * way a recycled row is. The second test checks only the image height and comment text bound by
 * the other two adapters.
 */
package com.drararia.push.adapter;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drararia.push.PushTests;
import com.drararia.push.app.PushApplication;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.util.DisplayUtils;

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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class AdapterTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        PushTests.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test public void actionButtonOpensInstallsOrCancelsByState() {
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        // The package needs a MAIN/LAUNCHER activity so that the open action finds something to
        // start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        List<AppInfo> apps = new ArrayList<>();
        List<TextView> buttons = new ArrayList<>();
        // The adapter holds the same list the loop fills, so the row bound at apps.size() - 1 is
        // always the app just added.
        AppListAdapter adapter = new AppListAdapter(apps, app, null);
        // States 130, 127 and 123 must give the labels 打开, 安装 and 取消, in that order.
        for (int state : new int[]{130, 127, 123}) {
            AppInfo info = new AppInfo();
            info.appId = "a" + state;
            info.packageName = "com.example.notes";
            info.filePath = "/sdcard/drararia/downApk/notes.apk";
            info.state = state;
            apps.add(info);
            // A new holder per state keeps each button's listener tied to its own row.
            AppListAdapter.MyViewHolder holder = adapter.createItemViewHolder(new FrameLayout(app), 0);
            adapter.bindViewHolder(holder, apps.size() - 1);
            buttons.add(holder.downButton);
        }
        assertEquals("打开安装取消", "" + buttons.get(0).getText() + buttons.get(1).getText() + buttons.get(2).getText());
        // a row that showed a download, bound again to an installed app
        AppListAdapter.MyViewHolder recycled = adapter.createItemViewHolder(new FrameLayout(app), 0);
        // Binding the 123 row and then the 130 row into one holder must hide the progress layout
        // that the first bind set up.
        adapter.bindViewHolder(recycled, 2);
        adapter.bindViewHolder(recycled, 0);
        assertEquals(android.view.View.GONE, recycled.progressLayout.getVisibility());

        buttons.get(0).performClick();
        // The open action starts the launcher activity added above.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        buttons.get(1).performClick();
        // The install action opens the APK at filePath, so the started intent's data path matches
        // it.
        assertEquals("/sdcard/drararia/downApk/notes.apk", shadowOf(app).getNextStartedActivity().getData().getPath());
        buttons.get(2).performClick();
        // Cancel changes the state held in the AppInfo itself, from 123 to 126.
        assertEquals(126, apps.get(2).state);
    }

    @Test public void imageAndCommentAdaptersBind() {
        DetailImageAdapter images = new DetailImageAdapter(app, null, Arrays.asList("https://api.example:8089/files/push_shot_1.png"));
        // Each screenshot view is 227 dp high, converted to pixels with DisplayUtils.dip2px.
        assertEquals(DisplayUtils.dip2px(app, 227), images.getView(0, null, null).getLayoutParams().height);

        CommentListAdapter comments = new CommentListAdapter(Arrays.asList("好用", "很快"));
        RecyclerView.ViewHolder holder = comments.onCreateViewHolder(new FrameLayout(app), 0);
        // Position 1 binds the second comment into the holder's itemView, which is the TextView
        // itself.
        comments.onBindViewHolder(holder, 1);
        assertEquals("很快", ((TextView) holder.itemView).getText().toString());
    }
}
