/*
 * Base activity that tints the status and navigation bars to a toolbar colour. On API 19 and 20,
 * onCreate makes both bars translucent, so setToolbarColor must make room for the status bar by
 * growing the toolbar; on Lollipop and later it colours the window's bars directly. The status bar
 * height comes from getSystemDimen, which reads an internal dimension by reflection and falls back
 * to 0.
 */
package com.drararia.browser;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class BaseActivity extends AppCompatActivity {

    /**
     * Last colour passed to setToolbarColor; 0 until it is first called.
     */
    int toolbarColor = 0;

    /**
     * 沉浸式状态栏
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flags are only added for API 19 and 20; later versions colour the bars in
        // setToolbarColor instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }

    }

    public void setToolbarColor(android.support.v7.widget.Toolbar toolbar, View view, int color) {
        toolbarColor = color;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {

            if (toolbar != null) {
                // 获取toolbar的布局参数
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
                // The status bar now overlays the content, so the toolbar grows by its height and
                // the same amount goes to top padding, keeping its items below the bar; the cast
                // above needs the toolbar's parent to be a LinearLayout.
                layoutParams.height = toolbar.getLayoutParams().height + getStatusBarHeight(this);
                toolbar.setLayoutParams(layoutParams);
                toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + getStatusBarHeight(this), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                toolbar.setBackgroundColor(color);
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setBackgroundColor(color);
            //设置状态栏底色颜色
            getWindow().setStatusBarColor(color);
            //设置底部导航栏底色颜色
            getWindow().setNavigationBarColor(color);
        }

    }

    private int getStatusBarHeight(Context context) {

        return getSystemDimen(this, "status_bar_height");
    }

    private int getNavigationBarHeight(Context context) {
        return getSystemDimen(this, "navigation_bar_height");
    }

    /**
     * 根据传入的字段名获取对应的值
     *
     * @param context 上下文
     * @param name    字段名
     */
    private int getSystemDimen(Context context, String name) {
        // Stays 0 when the class or field is missing or cannot be read, so callers then add no
        // height.
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // 获取字段值
            int pxValue = Integer.parseInt(clazz.getField(name).get(object).toString());
            result = context.getResources().getDimensionPixelOffset(pxValue);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return result;
    }
}
