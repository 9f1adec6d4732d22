/*
 * Stand-in for ZLoading's com.zyao89.view.zloading.ZLoadingDialog (outside code, not served): a
 * real loading dialog, a spinning arc animation in the given colour above the hint text.
 */
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZLoadingDialog {
    private final Context context;
    private Z_TYPE type = Z_TYPE.SINGLE_ARC;
    private int color = Color.BLACK;
    private String hintText;
    private Dialog dialog;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        this.type = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        this.color = color;
        return this;
    }

    public ZLoadingDialog setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    public Dialog show() {
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setBackgroundColor(Color.WHITE);
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            layout.addView(new ArcView(context), new LinearLayout.LayoutParams(size, size));
            TextView hint = new TextView(context);
            hint.setText(hintText);
            hint.setTextColor(color);
            layout.addView(hint);
            dialog = new Dialog(context);
            dialog.setCancelable(false);
            dialog.setContentView(layout);
        }
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private class ArcView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private float angle;

        ArcView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            oval.set(6, 6, getWidth() - 6, getHeight() - 6);
            float sweep = 360f / type.arcs / 2;
            for (int i = 0; i < type.arcs; i++) {
                canvas.drawArc(oval, angle + i * 360f / type.arcs, sweep, false, paint);
            }
            angle = (angle + 12) % 360;
            if (isShown()) {
                postInvalidateDelayed(40);
            }
        }
    }
}
