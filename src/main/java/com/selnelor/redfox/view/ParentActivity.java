package com.selnelor.redfox.view;

import android.app.Activity;

import com.selnelor.redfox.R;

/**
 * Base of the full-screen screens (home, camera, players): leaving one plays the closing
 * transition that the screens opening it set with overridePendingTransition.
 */
public class ParentActivity extends Activity {

    public void finishAnim() {
        finish();
        // Must follow finish() directly so this exit plays these animations instead of the default
        // transition.
        overridePendingTransition(R.anim.anim_finish_trans_in, R.anim.anim_finish_trans_out);
    }
}
