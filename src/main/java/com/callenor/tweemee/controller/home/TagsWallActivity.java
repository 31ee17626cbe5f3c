/*
 * Shows a user's tag wall: a pie chart, a description and five tag slots, each with an icon and a
 * name that may be split over two text views. onCreate binds the views. Once the base view model
 * is bound, its "sid" parameter is compared with the signed-in user's sid to decide whether the
 * slots and the left and right containers react to taps. When a "getTagsWall" task result reaches
 * refreshData, the view model's tagwall is copied into the tagWall field and drawn by refreshView.
 * onClick reads that same field to build routing parameters, so tag slots 1 to 4 do nothing until
 * a wall with five hexagrams has arrived.
 */
package com.callenor.tweemee.controller.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.home.twee.TagMeActivity;
import com.callenor.tweemee.controller.home.twee.TagMeDetailActivity;
import com.callenor.tweemee.controller.viewmodel.TagsWallViewModel;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.service.models.TagWall;
import com.callenor.tweemee.service.models.base.Tag;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OssNameUtils;
import com.callenor.tweemee.widget.PieChartView;

import java.util.HashMap;

/**
 * Overrides the base activity's alreadyBindBaseViewModel and refreshData hooks. refreshData
 * receives a TaskToken whose method name tells which task it answers.
 */
public class TagsWallActivity extends TMTurnaroundBaseActivity implements View.OnClickListener {

    private PieChartView pcView;
    private ImageView tag_1;
    private ImageView tag_2;
    private ImageView tag_3;
    private ImageView tag_4;
    private ImageView tag_5;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    /**
     * Each *_b view holds the part of a slot's tag name after its first four characters, and is
     * hidden when the name fits in four.
     */
    private TextView tv_1_b;
    private TextView tv_2_b;
    private TextView tv_3_b;
    private TextView tv_4_b;
    private TextView tv_5_b;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;
    private LinearLayout ll_5;
    private TextView tv_descr;
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private String role;
    /**
     * Sid taken from the view model parameters and compared with the signed-in user's sid to
     * decide whether the wall is interactive.
     */
    private String sid;
    private View view_line;
    private LinearLayout ll_position_tag_wall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every lookup below returns null.
        setContentView(R.layout.activity_tagswall);
        initTitleBar("综合实力");
        pcView = (PieChartView) findViewById(R.id.pcview);
        tag_1 = (ImageView) findViewById(R.id.tag_1);
        tag_2 = (ImageView) findViewById(R.id.tag_2);
        tag_3 = (ImageView) findViewById(R.id.tag_3);
        tag_4 = (ImageView) findViewById(R.id.tag_4);
        tag_5 = (ImageView) findViewById(R.id.tag_5);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_1_b = (TextView) findViewById(R.id.tv_1_b);
        tv_2_b = (TextView) findViewById(R.id.tv_2_b);
        tv_3_b = (TextView) findViewById(R.id.tv_3_b);
        tv_4_b = (TextView) findViewById(R.id.tv_4_b);
        tv_5_b = (TextView) findViewById(R.id.tv_5_b);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) findViewById(R.id.ll_4);
        ll_5 = (LinearLayout) findViewById(R.id.ll_5);
        tv_descr = (TextView) findViewById(R.id.tv_descr);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        view_line = findViewById(R.id.view_line);
        ll_position_tag_wall = (LinearLayout) findViewById(R.id.ll_position_tag_wall);
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // These reads come after super so that baseViewModel is already bound; the casts assume
        // the stored values are Strings.
        sid = (String) ((TagsWallViewModel) baseViewModel).parameters.get("sid");
        role = (String) ((TagsWallViewModel) baseViewModel).parameters.get("role");

        // isEmpty is checked first, so a null or empty sid counts as another user's wall and
        // equals is never called on null.
        if (!TextUtils.isEmpty(sid)&&sid.equals(TMUserCenter.getInstance().getUser().sid)) {

            // The activity becomes the click listener only on this branch, so on other users'
            // walls these containers get no listener from this code.
            ll_1.setOnClickListener(this);
            ll_2.setOnClickListener(this);
            ll_3.setOnClickListener(this);
            ll_4.setOnClickListener(this);
            ll_5.setOnClickListener(this);
            ll_left.setOnClickListener(this);
            ll_right.setOnClickListener(this);
            view_line.setVisibility(View.VISIBLE);
            ll_position_tag_wall.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE, unlike GONE, keeps the views' space in the layout, so the rest of the
            // screen does not shift on other users' walls.
            view_line.setVisibility(View.INVISIBLE);
            ll_position_tag_wall.setVisibility(View.INVISIBLE);
        }

    }

    private void requestData() {
        doTask("getTagsWall", null);
    }

    /**
     * Null until the first getTagsWall result arrives; it is written only in refreshData and read
     * by refreshView, hasFiveHexagrams and onClick.
     */
    private TagWall tagWall;

    @Override
    public void refreshData(TaskToken token) {
        super.refreshData(token);

        // Results of any other task reach only the super call above.
        if (token.method.equals("getTagsWall")) {
            tagWall = ((TagsWallViewModel) baseViewModel).tagwall;
            refreshView();
        }
    }

    /**
     * True when indexes 0 to 4 can all be read; six or more hexagrams also pass, and the slots
     * ignore the extras.
     */
    private boolean hasFiveHexagrams() {
        return tagWall != null && tagWall.hexagrams != null && tagWall.hexagrams.size() >= 5;
    }

    /**
     * Needs tagWall and at least five hexagrams, since indexes 0 to 4 are read below; otherwise it
     * returns early. The first null and empty check guards only the pie chart.
     */
    private void refreshView() {
        // The chart needs only one hexagram, so it can draw a wall with fewer than five while the
        // slots below are left as they were.
        if (tagWall != null && ViewModelUtiles.isListHasData(tagWall.hexagrams)) {
            pcView.setData(tagWall);
        }

        if (tagWall == null) {
            return;
        }
        // Set before the five-hexagram check, so the description appears even when the slots are
        // skipped.
        tv_descr.setText(tagWall.descr);


        /**
         * 设置标签图片
         */
        if (!hasFiveHexagrams()) {
            return;
        }
        new ImageDisplayHelper();
        // Hexagram 0 fills slot 3, not slot 1. The full mapping is 0 to slot 3, 1 to slot 1, 2 to
        // slot 2, 3 to slot 4 and 4 to slot 5, and onClick follows the same mapping.
        ImageDisplayHelper.showImage(tag_3, OssNameUtils.bigTag(tagWall.hexagrams.get(0).icon), this);
        // A name longer than four chars is split: for "ABCDEF", tv_3 shows "ABCD" and tv_3_b shows
        // "EF". Lengths count UTF-16 chars, so a character outside the BMP takes two.
        if (tagWall.hexagrams.get(0).name != null && tagWall.hexagrams.get(0).name.length() > 4) {
            tv_3.setText(tagWall.hexagrams.get(0).name.substring(0, 4));
            tv_3_b.setText(tagWall.hexagrams.get(0).name.substring(4));
        } else {
            tv_3.setText(tagWall.hexagrams.get(0).name);
            tv_3_b.setVisibility(View.GONE);
        }
        new ImageDisplayHelper();
        // Hexagram 1 goes to slot 1, with the same four-char split.
        ImageDisplayHelper.showImage(tag_1, OssNameUtils.bigTag(tagWall.hexagrams.get(1).icon), this);
        if (tagWall.hexagrams.get(1).name != null && tagWall.hexagrams.get(1).name.length() > 4) {
            tv_1.setText(tagWall.hexagrams.get(1).name.substring(0, 4));
            tv_1_b.setText(tagWall.hexagrams.get(1).name.substring(4));
        } else {
            tv_1.setText(tagWall.hexagrams.get(1).name);
            tv_1_b.setVisibility(View.GONE);
        }

        new ImageDisplayHelper();
        // Hexagram 2 goes to slot 2.
        ImageDisplayHelper.showImage(tag_2, OssNameUtils.bigTag(tagWall.hexagrams.get(2).icon), this);

        if (tagWall.hexagrams.get(2).name != null && tagWall.hexagrams.get(2).name.length() > 4) {
            tv_2.setText(tagWall.hexagrams.get(2).name.substring(0, 4));
            tv_2_b.setText(tagWall.hexagrams.get(2).name.substring(4));
        } else {
            tv_2.setText(tagWall.hexagrams.get(2).name);
            tv_2_b.setVisibility(View.GONE);
        }


        new ImageDisplayHelper();
        // Hexagram 3 goes to slot 4.
        ImageDisplayHelper.showImage(tag_4, OssNameUtils.bigTag(tagWall.hexagrams.get(3).icon), this);

        if (tagWall.hexagrams.get(3).name != null && tagWall.hexagrams.get(3).name.length() > 4) {
            tv_4.setText(tagWall.hexagrams.get(3).name.substring(0, 4));
            tv_4_b.setText(tagWall.hexagrams.get(3).name.substring(4));
        } else {
            tv_4.setText(tagWall.hexagrams.get(3).name);
            tv_4_b.setVisibility(View.GONE);
        }

        new ImageDisplayHelper();
        // Hexagram 4 goes to slot 5, which onClick routes to the tag list rather than to this
        // tag's detail.
        ImageDisplayHelper.showImage(tag_5, OssNameUtils.bigTag(tagWall.hexagrams.get(4).icon), this);

        if (tagWall.hexagrams.get(4).name != null && tagWall.hexagrams.get(4).name.length() > 4) {
            tv_5.setText(tagWall.hexagrams.get(4).name.substring(0, 4));
            tv_5_b.setText(tagWall.hexagrams.get(4).name.substring(4));
        } else {
            tv_5.setText(tagWall.hexagrams.get(4).name);
            tv_5_b.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh TagHistory is built on each click and filled only by the slot 1 to 4 cases; the
        // other cases leave it unused.
        TagHistory tagHistory = new TagHistory();
        tagHistory.tag = new Tag();
        // Slots 1 to 4 read hexagrams 0 to 3, which refreshView shows only when there are five.
        if ((v.getId() == R.id.ll_1 || v.getId() == R.id.ll_2 || v.getId() == R.id.ll_3 || v.getId() == R.id.ll_4)
                && !hasFiveHexagrams()) {
            return;
        }
        switch (v.getId()) {
            // Slot 2 shows hexagram 2.
            case R.id.ll_2:
                HashMap<String, Object> params2 = new HashMap<>();
                tagHistory.sid = tagWall.hexagrams.get(2).idolTagSid;
                tagHistory.tag.sid = tagWall.hexagrams.get(2).sid;
                tagHistory.tag.name = tagWall.hexagrams.get(2).name;
                tagHistory.countTagHitted = tagWall.hexagrams.get(2).countTagHitted;
                tagHistory.tag.descr = tagWall.hexagrams.get(2).descr;
                tagHistory.tag.icon = tagWall.hexagrams.get(2).icon;

                params2.put("idolTagSid", tagWall.hexagrams.get(2).idolTagSid);
                params2.put("tagSid", tagWall.hexagrams.get(2).sid);
                // "number" carries countLastestTagHitted, while the TagHistory carries
                // countTagHitted, so the detail screen receives both counts.
                params2.put("number", tagWall.hexagrams.get(2).countLastestTagHitted);
                params2.put("TagHistory", tagHistory);
                // With an idolTagSid, the detail screen is opened with the task name
                // getFirstMySelfTagListDetailNew. Without one, no task is named and a "nothing"
                // key is added to the map instead.
                if (tagWall.hexagrams.get(2).idolTagSid != null) {
                    Route.route().nextController(this, TagMeDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getFirstMySelfTagListDetailNew", params2);
                } else {
                    params2.put("nothing", "nothing");
                    Route.route().nextController(this, TagMeDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE, params2);
                }
                break;
            // Slot 3 shows hexagram 0, matching refreshView, where tag_3 gets index 0.
            case R.id.ll_3:
                HashMap<String, Object> params = new HashMap<>();
                tagHistory.sid = tagWall.hexagrams.get(0).idolTagSid;
                tagHistory.tag.sid = tagWall.hexagrams.get(0).sid;
                tagHistory.tag.name = tagWall.hexagrams.get(0).name;
                tagHistory.countTagHitted = tagWall.hexagrams.get(0).countTagHitted;
                tagHistory.tag.descr = tagWall.hexagrams.get(0).descr;
                tagHistory.tag.icon = tagWall.hexagrams.get(0).icon;

                params.put("idolTagSid", tagWall.hexagrams.get(0).idolTagSid);
                params.put("tagSid", tagWall.hexagrams.get(0).sid);
                params.put("number", tagWall.hexagrams.get(0).countLastestTagHitted);
                params.put("TagHistory", tagHistory);
                if (tagWall.hexagrams.get(0).idolTagSid != null) {

                    Route.route().nextController(this, TagMeDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getFirstMySelfTagListDetailNew", params);
                } else {
                    params.put("nothing", "nothing");
                    Route.route().nextController(this, TagMeDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE, params);
                }
                break;
            // Slot 4 shows hexagram 3.
            case R.id.ll_4:
                HashMap<String, Object> params4 = new HashMap<>();
                tagHistory.sid = tagWall.hexagrams.get(3).idolTagSid;
                tagHistory.tag.sid = tagWall.hexagrams.get(3).sid;
                tagHistory.tag.name = tagWall.hexagrams.get(3).name;
                tagHistory.countTagHitted = tagWall.hexagrams.get(3).countTagHitted;
                tagHistory.tag.descr = tagWall.hexagrams.get(3).descr;
                tagHistory.tag.icon = tagWall.hexagrams.get(3).icon;

                params4.put("idolTagSid", tagWall.hexagrams.get(3).idolTagSid);
                params4.put("tagSid", tagWall.hexagrams.get(3).sid);
                params4.put("number", tagWall.hexagrams.get(3).countLastestTagHitted);
                params4.put("TagHistory", tagHistory);
                if (tagWall.hexagrams.get(3).idolTagSid != null) {

                    Route.route().nextController(this, TagMeDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getFirstMySelfTagListDetailNew", params4);
                } else {
                    params4.put("nothing", "nothing");
                    Route.route().nextController(this, TagMeDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE, params4);
                }
                break;
            // Slot 1 shows hexagram 1.
            case R.id.ll_1:
                HashMap<String, Object> params1 = new HashMap<>();
                tagHistory.sid = tagWall.hexagrams.get(1).idolTagSid;
                tagHistory.tag.sid = tagWall.hexagrams.get(1).sid;
                tagHistory.tag.name = tagWall.hexagrams.get(1).name;
                tagHistory.countTagHitted = tagWall.hexagrams.get(1).countTagHitted;
                tagHistory.tag.descr = tagWall.hexagrams.get(1).descr;
                tagHistory.tag.icon = tagWall.hexagrams.get(1).icon;

                params1.put("idolTagSid", tagWall.hexagrams.get(1).idolTagSid);
                params1.put("tagSid", tagWall.hexagrams.get(1).sid);
                params1.put("number", tagWall.hexagrams.get(1).countLastestTagHitted);
                params1.put("TagHistory", tagHistory);
                if (tagWall.hexagrams.get(1).idolTagSid != null) {

                    Route.route().nextController(this, TagMeDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getFirstMySelfTagListDetailNew", params1);
                } else {
                    params1.put("nothing", "nothing");
                    Route.route().nextController(this, TagMeDetailActivity.class.getName(), Route.WITHOUT_RESULTCODE, params1);
                }
                break;
            // Slot 5 shows hexagram 4 but reads no wall data here. Like ll_left, it opens
            // TagMeActivity with getFirstMySelfTagList and an empty map, which is why the guard
            // above leaves it out.
            case R.id.ll_5:
                HashMap<String, Object> params5 = new HashMap<>();
                Route.route().nextController(this, TagMeActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getFirstMySelfTagList", params5);
                break;
            case R.id.ll_left:
                HashMap<String, Object> params0 = new HashMap<>();
                Route.route().nextController(this, TagMeActivity.class.getName(), Route.WITHOUT_RESULTCODE, "getFirstMySelfTagList", params0);
                break;
            case R.id.ll_right:
                // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in the task, the
                // activities above it are finished instead of a new copy being stacked.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The role is read from TMUserCenter at tap time rather than from the role field.
                // "M" selects goPk_mee_brank, and any other role selects goPk_twee_brank.
                if (TMUserCenter.getInstance().getCurrentRole().equals("M")) {
                    intent.putExtra("action_type", "goPk_mee_brank");
                } else {
                    intent.putExtra("action_type", "goPk_twee_brank");
                }
                // The prepared intent, carrying its flag and action_type extra, is passed through
                // Route rather than started directly.
                Route.route().nextControllerWithIntent(this, MainActivity.class.getName(), Route.WITHOUT_RESULTCODE, intent);
                break;
            default:
                break;
        }
    }
}
