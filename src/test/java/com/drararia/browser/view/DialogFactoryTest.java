/*
 * Builds DialogFactory's custom two-button dialog and its loading dialog on a plain Robolectric
 * activity and checks their views by resource id. showCustomDialog returns a dialog that is not
 * yet shown, so each test calls show() itself before reading state, and both kinds of dialog come
 * out not cancelable.
 */
package com.drararia.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.drararia.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's two-button and loading dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void customDialogHidesAnEmptyNegativeAndTellsTheButtonsApart() {
        List<Integer> clicked = new ArrayList<>();
        // A null negative label hides bt_cancel; the positive label is given as HTML and must show
        // as plain text without its tags.
        Dialog dialog = DialogFactory.showCustomDialog(activity, "有新的版本", null, "<b>升级</b>", v -> clicked.add(v.getId()));
        assertFalse(dialog.isShowing());
        dialog.show();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_cancel).getVisibility());
        assertEquals("升级", ((TextView) dialog.findViewById(R.id.bt_ok)).getText().toString());
        assertEquals("有新的版本", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
        // Both dialogs share one listener and one list, so the clicks are told apart only by view
        // id: bt_ok from the first dialog, then bt_cancel from the second.
        dialog.findViewById(R.id.bt_ok).performClick();

        Dialog two = DialogFactory.showCustomDialog(activity, "?", "不升级", "升级", v -> clicked.add(v.getId()));
        assertEquals(View.VISIBLE, two.findViewById(R.id.bt_cancel).getVisibility());
        two.findViewById(R.id.bt_cancel).performClick();
        assertEquals(List.of(R.id.bt_ok, R.id.bt_cancel), clicked);
    }

    @Test
    public void loadingDialogShowsItsMessageWithTheSpinningImage() {
        Dialog dialog = DialogFactory.showLoadingDialog(activity, "正在加载中...");
        dialog.show();
        assertEquals("正在加载中...", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
        // A non-null animation on img is how the test knows the spinning image was started.
        assertTrue(dialog.findViewById(R.id.img).getAnimation() != null);
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
