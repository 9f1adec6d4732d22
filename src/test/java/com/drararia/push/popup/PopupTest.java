package com.drararia.push.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.drararia.push.PushTests;
import com.drararia.push.R;
import com.drararia.push.app.PushApplication;

import org.junit.After;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class PopupTest {
    private final List<String> answers = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        PushTests.reset();
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmDialogAnswersAndCloses() {
        ConfirmDialog dialog = new ConfirmDialog(activity(), "删除", "确定删除吗？", false);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onConfirm() {
                answers.add("confirm");
            }
        });
        assertEquals("删除", dialog.getTitleView().getText().toString());
        assertEquals("确定删除吗？", dialog.getMessageView().getText().toString());
        assertEquals(View.GONE, dialog.getCancelButton().getVisibility());

        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.getConfirmButton().performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dialog.isPopupShown());
        assertEquals(Arrays.asList("confirm"), answers);
    }

    @Test
    public void fullscreenShotsPageFromTheTappedOne() {
        FullscreenShotsPopup popup = new FullscreenShotsPopup(activity(), 1,
                Arrays.asList("https://api.example:8089/files/push_shot_1.png", "https://api.example:8089/files/push_shot_2.png",
                        "https://api.example:8089/files/push_shot_3.png"));
        ViewPager pager = (ViewPager) popup.findView(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        popup.show();
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void windowPopupIsAddedOnceAndRemoved() {
        Activity activity = activity();
        WindowPopup popup = new WindowPopup(activity) {
            @Override
            public View createView() {
                setContentLayout(R.layout.detail_image_item);
                return contentView;
            }
        };
        popup.createView();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int before = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();

        popup.show();
        popup.show();
        assertTrue(popup.isShowing());
        assertEquals(before + 1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());

        popup.hide();
        assertFalse(popup.isShowing());
        assertEquals(before, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
        assertTrue(popup.findView(R.id.tv_comment) instanceof TextView);
    }
}
