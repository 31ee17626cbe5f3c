/*
 * Displays the invite screen, which IntroduceBecomeMeeActivity's button opens for "M" users, with
 * its layout and a fixed title-bar text.
 */
package com.callenor.tweemee.controller.home.twee;

import android.os.Bundle;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseActivity;

public class InviteFriendActivity extends TMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_invite_friend);
        super.initTitleBar("蜜芽申请");
    }

}
