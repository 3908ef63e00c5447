/*
 * Builds a bottom-anchored, full-width dialog with an icon, title, body text, a left button and an
 * optional right button, all passed in as resource IDs. A press on either button goes to an
 * optional listener with the pressed view's ID, and then the dialog dismisses itself; the close
 * button only dismisses.
 */
package com.lanvavik.theme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.theme.cny2015.R;
import com.lanvavik.theme.util.DialogUtils;

public class GrowFromBottomDialog extends Dialog implements View.OnClickListener {

    private OnButtonClickListener listener;

    public GrowFromBottomDialog(Context ctx, int drawableRes, int titleRes,
                                int contentRes, int leftButtonTextRes, int rightButtonTextRes) {
        super(ctx, R.style.dialog);
        setContentView(R.layout.grow_from_bottom_dialog);
        getWindow().setWindowAnimations(R.style.dialog_translate_anim);
        // Gravity BOTTOM with MATCH_PARENT width and WRAP_CONTENT height pins the window as a
        // full-width sheet along the screen's bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.btn_close).setOnClickListener(this);

        TextView leftBtn = (TextView) findViewById(R.id.btn_left);
        leftBtn.setText(leftButtonTextRes);
        leftBtn.setOnClickListener(this);

        // Zero or any negative value leaves the right button untouched, so callers pass 0 for a
        // single-button dialog; its click listener is also set only here.
        if (rightButtonTextRes > 0) {
            TextView rightBtn = (TextView) findViewById(R.id.btn_right);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightButtonTextRes);
            rightBtn.setOnClickListener(this);
        }

        ((ImageView) findViewById(R.id.icon)).setImageResource(drawableRes);
        ((TextView) findViewById(R.id.title)).setText(titleRes);
        ((TextView) findViewById(R.id.content)).setText(contentRes);
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                DialogUtils.dismissDialog(this);
                break;

            case R.id.btn_left:
            case R.id.btn_right:
                // The listener runs before dismissal, so it sees the dialog still showing; with no
                // listener set the press just closes the dialog.
                if (listener != null) {
                    listener.onButtonClick(v.getId());
                }

                DialogUtils.dismissDialog(this);
                break;
        }
    }

    public interface OnButtonClickListener {
        public void onButtonClick(int clickId);
    }
}
