/*
 * The constructor builds the whole view tree in code and installs it with setContentView,
 * replacing any content set earlier. Afterwards callers reach the buttons and the title only
 * through the three fields. All sizes are given in dp and converted with the screen density.
 */
package com.selnelor.redfox.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.redfox.R;

/**
 * The white title bar the base screens put above their content: a left button, the screen's title
 * in the middle and a right button; the content layout fills the rest of the screen.
 */
final class TitleBar {
    final ImageView left;
    final ImageView right;
    final TextView title;

    TitleBar(Activity activity, int layoutResID) {
        float density = activity.getResources().getDisplayMetrics().density;
        // At density 3, the bar is 144 px high, and each button is a 144 px square with 36 px
        // padding on every side, leaving a 72 px area for its image.
        int barHeight = (int) (48 * density);
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout bar = new RelativeLayout(activity);
        bar.setBackgroundColor(Color.WHITE);

        left = new ImageView(activity);
        left.setId(R.id.action_bar_btn_left);
        left.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(barHeight, barHeight);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(left, leftParams);

        right = new ImageView(activity);
        right.setId(R.id.action_bar_btn_right);
        right.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(barHeight, barHeight);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(right, rightParams);

        title = new TextView(activity);
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        // Starts with the activity's current title; later changes arrive through the base screens'
        // onTitleChanged.
        title.setText(activity.getTitle());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        // The title is centred on the full bar width, not placed relative to the buttons;
        // single-line text keeps it to the bar height.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, titleParams);

        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        FrameLayout content = new FrameLayout(activity);
        // Height 0 with weight 1 gives the content all the height left under the bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The layout is inflated with attachToRoot set to true, so its root's layout params are
        // resolved against the FrameLayout before the tree is installed.
        LayoutInflater.from(activity).inflate(layoutResID, content, true);
        activity.setContentView(root);
    }
}
