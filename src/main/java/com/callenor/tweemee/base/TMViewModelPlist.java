/*
 * Builds one static lookup table that pairs each screen's activity class with a view-model class,
 * keyed and valued by the fully qualified names that Class.getName returns. The static initializer
 * fills the table once, when the JVM first initializes this class, so any read through the public
 * field already sees every entry. Code that holds an activity's name gets the matching view-model
 * name with a plain get, and an activity that was never put here yields null. Both sides are class
 * literals, so the compiler checks every name and a renamed or moved class updates its entry.
 */
package com.callenor.tweemee.base;

import com.callenor.tweemee.controller.AdWebViewActivity;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.TouchImageViewActivity;
import com.callenor.tweemee.controller.discovery.FindPeopleActivity;
import com.callenor.tweemee.controller.home.MyCommentsActivity;
import com.callenor.tweemee.controller.home.MyTweeActivity;
import com.callenor.tweemee.controller.home.TagsWallActivity;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.mee.MyPkActivity;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.home.twee.IntroduceBecomeMeeActivity;
import com.callenor.tweemee.controller.home.twee.InviteFriendActivity;
import com.callenor.tweemee.controller.home.twee.MyRewardsActivity;
import com.callenor.tweemee.controller.home.twee.TagMeActivity;
import com.callenor.tweemee.controller.home.twee.TagMeDetailActivity;
import com.callenor.tweemee.controller.home.twee.TransferMeeFifthActivity;
import com.callenor.tweemee.controller.home.twee.TransferMeeFirstActivity;
import com.callenor.tweemee.controller.home.twee.TransferMeeFourthActivity;
import com.callenor.tweemee.controller.home.twee.TransferMeeSecondActivity;
import com.callenor.tweemee.controller.home.twee.TransferMeeThirdActivity;
import com.callenor.tweemee.controller.home.twee.TransferResultActivity;
import com.callenor.tweemee.controller.login.ForgetPasswordOneActivity;
import com.callenor.tweemee.controller.login.ForgetPasswordThreeActivity;
import com.callenor.tweemee.controller.login.ForgetPasswordTwoActivity;
import com.callenor.tweemee.controller.login.LoginActivity;
import com.callenor.tweemee.controller.login.PolicyActivity;
import com.callenor.tweemee.controller.login.RegisterFirstActivity;
import com.callenor.tweemee.controller.login.RegisterFourthActivity;
import com.callenor.tweemee.controller.login.RegisterSecondActivity;
import com.callenor.tweemee.controller.login.RegisterThirdActivity;
import com.callenor.tweemee.controller.login.ToChangeZoneActivity;
import com.callenor.tweemee.controller.pk.MyVoterActivity;
import com.callenor.tweemee.controller.pk.PKDetailActivity;
import com.callenor.tweemee.controller.pk.PkHistoryActivity;
import com.callenor.tweemee.controller.pk.RollCallResultActivity;
import com.callenor.tweemee.controller.publish.ChoosepictureActivity;
import com.callenor.tweemee.controller.publish.ChoosevideoActivity;
import com.callenor.tweemee.controller.publish.PublishNewCommentActivity;
import com.callenor.tweemee.controller.publish.PublishNewContentActivity;
import com.callenor.tweemee.controller.publish.ViewPagerActivity;
import com.callenor.tweemee.controller.setting.AboutActivity;
import com.callenor.tweemee.controller.setting.AreaActivity;
import com.callenor.tweemee.controller.setting.BirthdayActivity;
import com.callenor.tweemee.controller.setting.FeedBackActivity;
import com.callenor.tweemee.controller.setting.SettingActivity;
import com.callenor.tweemee.controller.setting.ToChangeMatchAreaActivity;
import com.callenor.tweemee.controller.setting.ToChangePasswordActivity;
import com.callenor.tweemee.controller.setting.ToChangeSignatureActivity;
import com.callenor.tweemee.controller.setting.ToChangeUserNameActivity;
import com.callenor.tweemee.controller.setting.UserDataActivity;
import com.callenor.tweemee.controller.splash.GuideActivity;
import com.callenor.tweemee.controller.splash.SplashActivity;
import com.callenor.tweemee.controller.squara.ChangeTopicActivity;
import com.callenor.tweemee.controller.squara.ContentDetailActivity;
import com.callenor.tweemee.controller.squara.HitTagActivity;
import com.callenor.tweemee.controller.squara.ImageShowerActivity;
import com.callenor.tweemee.controller.squara.TopicActivity;
import com.callenor.tweemee.controller.viewmodel.AboutViewModel;
import com.callenor.tweemee.controller.viewmodel.AdWebViewModel;
import com.callenor.tweemee.controller.viewmodel.AreaViewModel;
import com.callenor.tweemee.controller.viewmodel.BirthdayViewModel;
import com.callenor.tweemee.controller.viewmodel.ChangeTopicViewModel;
import com.callenor.tweemee.controller.viewmodel.ChoosePictureViewModel;
import com.callenor.tweemee.controller.viewmodel.ChooseVideoViewModel;
import com.callenor.tweemee.controller.viewmodel.CommentsViewModel;
import com.callenor.tweemee.controller.viewmodel.ContentDetailViewModel;
import com.callenor.tweemee.controller.viewmodel.FeedBackViewModel;
import com.callenor.tweemee.controller.viewmodel.FindPeoPleViewModel;
import com.callenor.tweemee.controller.viewmodel.ForgetPasswordOneViewModel;
import com.callenor.tweemee.controller.viewmodel.ForgetPasswordThreeViewModel;
import com.callenor.tweemee.controller.viewmodel.ForgetPasswordTwoViewModel;
import com.callenor.tweemee.controller.viewmodel.GuideViewModel;
import com.callenor.tweemee.controller.viewmodel.HitTagViewModel;
import com.callenor.tweemee.controller.viewmodel.HomePageTweeViewModel;
import com.callenor.tweemee.controller.viewmodel.HomePageViewModel;
import com.callenor.tweemee.controller.viewmodel.ImageShowerViewModel;
import com.callenor.tweemee.controller.viewmodel.IntroduceBecomeMeeViewModel;
import com.callenor.tweemee.controller.viewmodel.InviteFriendViewModel;
import com.callenor.tweemee.controller.viewmodel.LoginViewModel;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.controller.viewmodel.MyPkViewModel;
import com.callenor.tweemee.controller.viewmodel.MyRewardsViewModel;
import com.callenor.tweemee.controller.viewmodel.MyTweeViewModel;
import com.callenor.tweemee.controller.viewmodel.MyVoterViewModel;
import com.callenor.tweemee.controller.viewmodel.PKDetailViewmodel;
import com.callenor.tweemee.controller.viewmodel.PkHistoryViewModel;
import com.callenor.tweemee.controller.viewmodel.PolicyViewModel;
import com.callenor.tweemee.controller.viewmodel.PublishNewCommentViewModel;
import com.callenor.tweemee.controller.viewmodel.PublishNewContentViewModel;
import com.callenor.tweemee.controller.viewmodel.RegisterFirstViewModel;
import com.callenor.tweemee.controller.viewmodel.RegisterFourthViewModel;
import com.callenor.tweemee.controller.viewmodel.RegisterSecondViewModel;
import com.callenor.tweemee.controller.viewmodel.RegisterThirdViewModel;
import com.callenor.tweemee.controller.viewmodel.RollCallResultViewModel;
import com.callenor.tweemee.controller.viewmodel.SettingViewModel;
import com.callenor.tweemee.controller.viewmodel.SplashViewModel;
import com.callenor.tweemee.controller.viewmodel.TagMeDetailViewModel;
import com.callenor.tweemee.controller.viewmodel.TagMeViewModel;
import com.callenor.tweemee.controller.viewmodel.TagsWallViewModel;
import com.callenor.tweemee.controller.viewmodel.ToChangeMatchAreaViewModel;
import com.callenor.tweemee.controller.viewmodel.ToChangePasswordViewModel;
import com.callenor.tweemee.controller.viewmodel.ToChangeSignatureViewModel;
import com.callenor.tweemee.controller.viewmodel.ToChangeUserNameViewModel;
import com.callenor.tweemee.controller.viewmodel.ToChangeZoneViewModel;
import com.callenor.tweemee.controller.viewmodel.TopicViewModel;
import com.callenor.tweemee.controller.viewmodel.TouchImageViewViewModel;
import com.callenor.tweemee.controller.viewmodel.TransferMeeFifthViewModel;
import com.callenor.tweemee.controller.viewmodel.TransferMeeFirstViewModel;
import com.callenor.tweemee.controller.viewmodel.TransferMeeFourthViewModel;
import com.callenor.tweemee.controller.viewmodel.TransferMeeSecondViewModel;
import com.callenor.tweemee.controller.viewmodel.TransferMeeThirdViewModel;
import com.callenor.tweemee.controller.viewmodel.TransferResultViewModel;
import com.callenor.tweemee.controller.viewmodel.UserDataViewModel;
import com.callenor.tweemee.controller.viewmodel.ViewPagerViewModel;

import java.util.HashMap;

/**
 * viewmodel的列表
 * 
 */

public class TMViewModelPlist {

    /**
     * Public, static and mutable: any code may add, replace or remove entries at runtime, and
     * HashMap has no synchronization, so writes from several threads are not guarded. Each key
     * must stay unique, because a second put with the same activity name silently replaces the
     * earlier view-model name. Iterating the map does not follow the order of the puts below.
     */
    public static HashMap<String, String> hashMap = new HashMap<String, String>();

    static {
        // 启动类
        hashMap.put(SplashActivity.class.getName(), SplashViewModel.class.getName());
        // getName gives the binary name, here com.callenor.tweemee.controller.MainActivity. A
        // nested class would show a dollar sign, so a lookup must use the same getName form, not
        // getSimpleName or getCanonicalName, or it gets null.
        hashMap.put(MainActivity.class.getName(), MainViewModel.class.getName());
        hashMap.put(ContentDetailActivity.class.getName(), ContentDetailViewModel.class.getName());
        // Each pair is one put with two class literals, so both classes must be on the classpath
        // at compile time. A class literal loads a class without running its static initializer,
        // so building this table does not start any activity or view model.
        hashMap.put(TopicActivity.class.getName(), TopicViewModel.class.getName());
        hashMap.put(ImageShowerActivity.class.getName(), ImageShowerViewModel.class.getName());
        // The pairing cannot be derived from the names: MyCommentsActivity maps to
        // CommentsViewModel. A lookup that built the view-model name by string rules would miss
        // it, so this table is the only link between the two.
        hashMap.put(MyCommentsActivity.class.getName(), CommentsViewModel.class.getName());
        hashMap.put(PublishNewContentActivity.class.getName(), PublishNewContentViewModel.class.getName());
        hashMap.put(PublishNewCommentActivity.class.getName(), PublishNewCommentViewModel.class.getName());
        // TagMeActivity and TagMeDetailActivity each get their own view model, so the list screen
        // and the detail screen do not share one entry.
        hashMap.put(TagMeActivity.class.getName(), TagMeViewModel.class.getName());
        hashMap.put(TagMeDetailActivity.class.getName(), TagMeDetailViewModel.class.getName());
        hashMap.put(MyRewardsActivity.class.getName(), MyRewardsViewModel.class.getName());
        hashMap.put(MyTweeActivity.class.getName(), MyTweeViewModel.class.getName());
        // The two home pages go to different view models, HomePageActivity_Mee to
        // HomePageViewModel and HomePageActivity_Twee to HomePageTweeViewModel. The key's suffix
        // does not carry over to the value.
        hashMap.put(HomePageActivity_Mee.class.getName(), HomePageViewModel.class.getName());
        hashMap.put(HomePageActivity_Twee.class.getName(), HomePageTweeViewModel.class.getName());
        // The settings group from here down to FeedBack pairs one activity with one view model
        // each. Adding a new settings screen therefore needs its own put here, or its lookup
        // returns null.
        hashMap.put(SettingActivity.class.getName(), SettingViewModel.class.getName());
        hashMap.put(UserDataActivity.class.getName(), UserDataViewModel.class.getName());
        hashMap.put(AboutActivity.class.getName(), AboutViewModel.class.getName());
        hashMap.put(LoginActivity.class.getName(), LoginViewModel.class.getName());
        // Register steps one to four each have their own view model, and so do the three
        // forget-password steps below. A new step needs a new put, and the order of the steps is
        // not recorded in the map.
        hashMap.put(RegisterFirstActivity.class.getName(), RegisterFirstViewModel.class.getName());
        hashMap.put(RegisterSecondActivity.class.getName(), RegisterSecondViewModel.class.getName());
        hashMap.put(RegisterThirdActivity.class.getName(), RegisterThirdViewModel.class.getName());
        hashMap.put(RegisterFourthActivity.class.getName(), RegisterFourthViewModel.class.getName());
        hashMap.put(PolicyActivity.class.getName(), PolicyViewModel.class.getName());
        hashMap.put(ForgetPasswordOneActivity.class.getName(), ForgetPasswordOneViewModel.class.getName());
        hashMap.put(ForgetPasswordTwoActivity.class.getName(), ForgetPasswordTwoViewModel.class.getName());
        hashMap.put(ForgetPasswordThreeActivity.class.getName(), ForgetPasswordThreeViewModel.class.getName());
        hashMap.put(ToChangeUserNameActivity.class.getName(), ToChangeUserNameViewModel.class.getName());
        hashMap.put(ToChangePasswordActivity.class.getName(), ToChangePasswordViewModel.class.getName());
        hashMap.put(ToChangeSignatureActivity.class.getName(), ToChangeSignatureViewModel.class.getName());
        hashMap.put(FeedBackActivity.class.getName(), FeedBackViewModel.class.getName());
        hashMap.put(AreaActivity.class.getName(), AreaViewModel.class.getName());
        // The value is FindPeoPleViewModel, spelled as it stands. Because the name comes from a
        // class literal, a misspelling fails at compile time rather than at lookup.
        hashMap.put(FindPeopleActivity.class.getName(), FindPeoPleViewModel.class.getName());
        hashMap.put(ChangeTopicActivity.class.getName(), ChangeTopicViewModel.class.getName());
        hashMap.put(BirthdayActivity.class.getName(), BirthdayViewModel.class.getName());
        // Transfer steps first to fifth. The fifth is put before the fourth, which changes
        // nothing, because each put is keyed by its own activity and HashMap keeps no insertion
        // order.
        hashMap.put(TransferMeeFirstActivity.class.getName(), TransferMeeFirstViewModel.class.getName());
        hashMap.put(TransferMeeSecondActivity.class.getName(), TransferMeeSecondViewModel.class.getName());
        hashMap.put(TransferMeeThirdActivity.class.getName(), TransferMeeThirdViewModel.class.getName());
        hashMap.put(TransferMeeFifthActivity.class.getName(), TransferMeeFifthViewModel.class.getName());
        hashMap.put(TransferMeeFourthActivity.class.getName(), TransferMeeFourthViewModel.class.getName());
        // IntroduceBecomeMeeActivity sits in the twee package but has its own view model, separate
        // from the transfer steps around it.
        hashMap.put(IntroduceBecomeMeeActivity.class.getName(), IntroduceBecomeMeeViewModel.class.getName());
        hashMap.put(HitTagActivity.class.getName(), HitTagViewModel.class.getName());
        hashMap.put(TransferResultActivity.class.getName(),TransferResultViewModel.class.getName());
        hashMap.put(MyPkActivity.class.getName(),MyPkViewModel.class.getName());
        hashMap.put(RollCallResultActivity.class.getName(),RollCallResultViewModel.class.getName());
        // The value for TouchImageViewActivity is TouchImageViewViewModel, with View twice. It is
        // used as it stands, since the class literal fixes the name.
        hashMap.put(TouchImageViewActivity.class.getName(),TouchImageViewViewModel.class.getName());
        hashMap.put(GuideActivity.class.getName(),GuideViewModel.class.getName()); 
        hashMap.put(InviteFriendActivity.class.getName(),InviteFriendViewModel.class.getName()); 
        hashMap.put(TagsWallActivity.class.getName(),TagsWallViewModel.class.getName()); 
        // AdWebViewActivity maps to AdWebViewModel, which drops the word Activity instead of
        // swapping it for ViewModel. This is another pair that only a name rule would get wrong.
        hashMap.put(AdWebViewActivity.class.getName(),AdWebViewModel.class.getName()); 
        hashMap.put(ToChangeZoneActivity.class.getName(),ToChangeZoneViewModel.class.getName());
        hashMap.put(ToChangeMatchAreaActivity.class.getName(),ToChangeMatchAreaViewModel.class.getName());
        // From here on the puts use no space after the comma. The entries behave the same as those
        // above.
        hashMap.put(PkHistoryActivity.class.getName(),PkHistoryViewModel.class.getName());
        
        // The value class is PKDetailViewmodel, with a lowercase m, as it stands. A lookup by
        // PKDetailActivity's getName returns exactly that string.
        hashMap.put(PKDetailActivity.class.getName(),PKDetailViewmodel.class.getName());
        hashMap.put(MyVoterActivity.class.getName(),MyVoterViewModel.class.getName());
        
        // ChoosepictureActivity and ChoosevideoActivity map to ChoosePictureViewModel and
        // ChooseVideoViewModel, so the key and the value differ in case. That works only because
        // the pairs are listed one by one.
        hashMap.put(ChoosepictureActivity.class.getName(),ChoosePictureViewModel.class.getName());
        hashMap.put(ChoosevideoActivity.class.getName(),ChooseVideoViewModel.class.getName());
        // This is the last entry. Any activity without a put here has no entry, so its lookup
        // returns null, and the caller must handle that case.
        hashMap.put(ViewPagerActivity.class.getName(),ViewPagerViewModel.class.getName());
        
    }

}
