/*
 * Android instrumentation tests call the TMServiceMediator singleton, print each response and
 * assert nothing.
 */
package com.callenor.tweemee.base;

import android.test.AndroidTestCase;

import com.dravotix.android.spruce.service.ServiceResponse;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.service.models.base.Rewards;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.List;

public class TweeMeeTest extends AndroidTestCase {

    /**
     * JUnit 3 runs setUp before every test method, so mContext sets the singleton's HTTP header
     * before each service call.
     */
    protected void setUp() throws Exception {
        TMServiceMediator.getInstance().setHttpHeader(mContext);
    }

    public void testpostApplyMee() {
        String name = "张三";
        String city = "长沙市";
        String birthday = "1990-08-11";
        String idno = "000000199001010000";
        String height = "65";
        String weight = "65";
        String qq = "123456789";
        String profilePicture ="dfghj";
        String fullPicture ="dfgh";
        String favoritePicture = "fghjk";
        String descr = "helll";
        String cityCode="110110";
        String pkAreaSid = "1";
        // The thirteen arguments are all strings, so swapping any two still compiles but sends
        // values in the wrong fields.
        ServiceResponse<Boolean> response = TMServiceMediator.getInstance().postApplyMee(name, city, birthday, idno,
                height, weight, qq, profilePicture,fullPicture,favoritePicture,descr,cityCode,pkAreaSid);
        // The response is only printed. A null getResponse() throws NullPointerException here,
        // which makes the test fail.
        System.out.println(response.getResponse().toString() + "tester---");
    }
    
    public void testgetApplyMeeStatus() {
        ServiceResponse<ApplyMee> response = TMServiceMediator.getInstance().getApplyMeeStatus();
        System.out.println(response.getResponse().toString() + "tester---");
    }
    
    public void testgetMyRewards() {
        ServiceResponse<List<Rewards>> response = TMServiceMediator.getInstance().getMyRewards();
        System.out.println(response.getResponse().toString() + "tester---");
    }
    
    public void testgetUserInfo() {
        ServiceResponse<UserInfo> response = TMServiceMediator.getInstance().getUserInfo();
        System.out.println(response.getResponse().toString() + "tester---");
    }
}
