/*
 * Screen for writing a reply to a comment and posting it. alreadyBindBaseViewModel reads
 * contentSid, commentSid and an optional commentIn from the view model parameters and pre-builds
 * commentOut with the quoted comment, its author and the current user. The title's right button
 * runs publishClickListener, which checks that the text is non-empty and at most NUMBER
 * characters, fills commentOut's text and timestamp and calls doTask("postComment"). refreshData
 * then stores the new sid and returns commentOut to the caller; requestFailedHandle allows another
 * try. isSending blocks double posting and the back key while a request is pending.
 */
package com.callenor.tweemee.controller.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.viewmodel.PublishNewCommentViewModel;
import com.callenor.tweemee.service.models.base.Comment;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class PublishNewCommentActivity extends TMTurnaroundBaseActivity {

    /**
     * Character limit used both by the live counter and by the send check.
     */
    private final int NUMBER = 250;
    private PublishNewCommentViewModel publishNewCommentViewModel;

    private EditText activity_publish_new_comment_content;
    private TextView activity_publish_new_comment_number;
    private String sid;
    /**
     * Built up in steps: reply context on binding, text and timestamp on send, sid after a
     * successful post.
     */
    private Comment commentOut = new Comment();

    private String contentSid;
    private String commentSid;
    private Comment commentIn;

    /**
     * True from a send tap until validation fails, the post succeeds or the request fails.
     */
    private boolean isSending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_new_comment);
        // publishClickListener is a field initializer, so it is already set when the title bar is
        // built here.
        initTitleBar("回复评论", defaultLeftClickListener, publishClickListener, R.drawable.ic_back, R.drawable.selecto_title_right_bg, "发送");
        initView();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        publishNewCommentViewModel = (PublishNewCommentViewModel) this.baseViewModel;
        // Without parameters the screen closes, since there is nothing to reply to.
        if (publishNewCommentViewModel.parameters != null) {
            contentSid = (String) publishNewCommentViewModel.parameters.get("contentSid");
            commentSid = (String) publishNewCommentViewModel.parameters.get("commentSid");
            if (contentSid == null) {
                // finish() only schedules closing, so the rest of this method still runs.
                finish();
            }
            // When replying to another comment, its text becomes lastComment and its author
            // becomes the commentee.
            if (publishNewCommentViewModel.parameters.get("commentIn") != null) {
                commentIn = (Comment) publishNewCommentViewModel.parameters.get("commentIn");
                commentOut.lastComment = new Comment();
                commentOut.lastComment.comment = commentIn.comment;
                commentOut.commentee = new UserInfo();
                commentOut.commentee.sid = commentIn.commenter.sid;
                commentOut.commentee.role = commentIn.commenter.role;
                commentOut.commentee.nickName = commentIn.commenter.nickName;

            }
            // The commenter is always the current user, with nickname and current role; no sid is
            // set here.
            commentOut.commenter = new UserInfo();
            commentOut.commenter.nickName = TMUserCenter.getInstance().getUser().nickName;
            commentOut.commenter.role = TMUserCenter.getInstance().getCurrentRole();
        } else {
            finish();
        }
    }


    @Override
    public void refreshData(TaskToken token) {
        super.refreshData(token);
        isSending = false;
        // Only the postComment task leads to the result and closing the screen.
        if (token.method.equals("postComment")) {
            ToastUtils.show(this, "评论成功");
            sid = publishNewCommentViewModel.sid;
            commentOut.sid = sid;
            Intent intent = new Intent();
            // The new comment goes back under the key "commentIn", carrying the sid the view model
            // received.
            intent.putExtra("commentIn", commentOut);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
        super.requestFailedHandle(token, errorCode, errorMsg);
        // Hides the progress indicator and clears the flag so the user can send again.
        dismissProgress();
        isSending = false;
    }


    View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps during a pending post are ignored.
            if (isSending) {
                return;
            }
            isSending = true;
            if (TextUtils.isEmpty(activity_publish_new_comment_content.getText())) {
                isSending = false;
                ToastUtils.show(PublishNewCommentActivity.this, "评论不能为空哦");
            } else {
                // Example: 251 characters gives 250 - 251 = -1, so a toast is shown and no request
                // is made.
                if (NUMBER - activity_publish_new_comment_content.getText().toString().length() < 0) {
                    isSending = false;
                    ToastUtils.show(PublishNewCommentActivity.this, "评论的长度超过限制");
                } else {
                    // Without contentSid nothing is sent and the flag is reset.
                    if (contentSid != null) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("contentSid", contentSid);
                        params.put("commentSid", commentSid);
                        params.put("comment", activity_publish_new_comment_content.getText().toString());
                        commentOut.comment = activity_publish_new_comment_content.getText().toString();
                        // Milliseconds since the epoch as a string; the locale does not change
                        // this value.
                        commentOut.createdTimestamp = String.valueOf(Calendar.getInstance(Locale.CHINA).getTimeInMillis());
                        doTask("postComment", params);
                    } else {
                        isSending = false;
                    }
                }
            }
        }
    };

    private void initView() {
        activity_publish_new_comment_content = (EditText) this.findViewById(R.id.activity_publish_new_comment_content);
        activity_publish_new_comment_content.addTextChangedListener(watcher);
        activity_publish_new_comment_number = (TextView) this.findViewById(R.id.activity_publish_new_comment_number);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows characters left: 240 typed shows "10", 260 typed shows "-10".
            activity_publish_new_comment_number.setText(NUMBER - activity_publish_new_comment_content.getText().toString().length() + "");
            // Red once the text is over the limit, blue otherwise.
            if (NUMBER - activity_publish_new_comment_content.getText().toString().length() < 0) {
                activity_publish_new_comment_number.setTextColor(getResources().getColor(R.color.red_1));
            } else {
                activity_publish_new_comment_number.setTextColor(getResources().getColor(R.color.blue_1));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isSending = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a post is in flight, back presses are consumed and the screen stays until the
        // request finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSending) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
