package com.drararia.push.popup;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.drararia.push.PushTests;
import com.drararia.push.R;
import com.drararia.push.app.PushApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class PopupTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        PushTests.reset();
    }

    @Test public void confirmDialogAnswersAndCloses() {
        List<String> answers = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog(activity, "删除", null, false);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            public void onCancel() {
                answers.add("cancel");
            }

            public void onConfirm() {
                answers.add("confirm");
            }
        });
        assertEquals(View.GONE, dialog.getCancelButton().getVisibility());

        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.getConfirmButton().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("confirm"), answers);
    }

    @Test public void fullscreenShotsPageFromTheTappedOne() throws Exception {
        Backend.start();
        FullscreenShotsPopup popup = new FullscreenShotsPopup(activity, 1, Arrays.asList("https://api.example:8089/files/push_shot_1.png",
                "https://api.example:8089/files/push_shot_2.png", "https://api.example:8089/files/push_shot_3.png"));
        ViewPager pager = (ViewPager) popup.findView(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());

        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        assertFalse(popup.isShowing());
    }

    @Test public void windowPopupIsAddedOnceAndRemoved() {
        WindowPopup popup = new WindowPopup(activity) {
            public View createView() {
                setContentLayout(R.layout.detail_image_item);
                return contentView;
            }
        };
        popup.createView();
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService("window"));
        int before = wm.getViews().size();
        popup.show();
        popup.show();
        assertTrue(popup.isShowing());
        assertEquals(before + 1, wm.getViews().size());
        popup.hide();
        assertFalse(popup.isShowing());
        assertEquals(before, wm.getViews().size());
    }
}
