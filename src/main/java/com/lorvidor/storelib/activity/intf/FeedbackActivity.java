/*
 * Collects feedback text and an email address and sends them with StoreAPI.sendFeedback. onCreate
 * wires the back button, a live character counter and a submit button that checks the content
 * before the email. applyIntentStyle then reads optional colours and an auto-exit flag from the
 * launch intent. submitFeedback runs the request through StoreUtils.runApiCall: onStart stores the
 * result in submitSuccess, and onFinish reports it with a toast, closing the page on success when
 * autoExit is set.
 */
package com.lorvidor.storelib.activity.intf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.activity.base.BaseActivity;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.util.StringUtil;

//反馈
public class FeedbackActivity extends BaseActivity {

    private EditText contentEdit;
    private TextView wordCountView;
    private EditText emailEdit;
    private Button submitButton;

    /**
     * Written in onStart and read in onFinish of the same API call.
     */
    private boolean submitSuccess;

    /**
     * Each style extra is applied only when present, so the layout's own look holds otherwise; it
     * needs submitButton to be assigned first.
     */
    private void applyIntentStyle() {
        Intent intent = activity.getIntent();
        Window window = activity.getWindow();

        if(intent.hasExtra("STATUS_BAR_BG_COLOR")) {
            int statusBarBgColor = intent.getIntExtra("STATUS_BAR_BG_COLOR", 0);
            window.setStatusBarColor(statusBarBgColor);
        }

        if(intent.hasExtra("STATUS_BAR_ICON_COLOR")) {
            // Only the value 1 sets the light status bar flag (dark icons); any other value passes
            // 0, which clears every system UI flag.
            int statusBarIconColor = intent.getIntExtra("STATUS_BAR_ICON_COLOR", View.SYSTEM_UI_FLAG_VISIBLE);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    statusBarIconColor == 1 ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR:0);
        }

        if(intent.hasExtra("SUBMIT_BUTTON_BG_COLOR")) {
            int bgColor = intent.getIntExtra("SUBMIT_BUTTON_BG_COLOR", 0);
            submitButton.setBackgroundColor(bgColor);
        }

        if(intent.hasExtra("SUBMIT_BUTTON_TEXT_COLOR")) {
            int textColor = intent.getIntExtra("SUBMIT_BUTTON_TEXT_COLOR", 0);
            submitButton.setTextColor(textColor);
        }

        // Defaults to true, so the page closes after a successful submit unless the caller passes
        // false.
        this.autoExit = intent.getBooleanExtra("IS_AUTO_EXIT", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_feedback);

        View icBack = activity.findViewById(R.id.ic_back);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        contentEdit = activity.findViewById(R.id.et_content);
        wordCountView = activity.findViewById(R.id.tv_word_num);
        emailEdit = activity.findViewById(R.id.et_email);
        submitButton = activity.findViewById(R.id.btn_submit);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 100, for example "42/100"; this listener does
                // not cut the text.
                wordCountView.setText(editable.length()+"/100");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed, so input of only spaces counts as empty and gets the
                // matching prompt; content is checked before email.
                String content = contentEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                if (StringUtil.isEmpty(content)) {
                    Toast.makeText(activity, "请输入您的意见建议！", Toast.LENGTH_SHORT).show();
                }
                else if(StringUtil.isEmpty(email)){
                    Toast.makeText(activity, "请留下您的邮箱，我们会尽快回复您！", Toast.LENGTH_SHORT).show();
                }
                else {
                    submitFeedback(email, content);
                }
            }
        });

        // Called last, after submitButton is assigned, because it styles that button.
        applyIntentStyle();
    }

    /**
     * Set from the launch intent in applyIntentStyle; read in onFinish.
     */
    private boolean autoExit;
    private void submitFeedback(String email, String content) {
        StoreUtils.runApiCall(activity, new StoreUtils.APICallIntf() {
            @Override
            public void onStart() {
                submitSuccess = StoreAPI.sendFeedback(email, content);
            }

            @Override
            public void onFinish() {
                if (submitSuccess) {
                    Toast.makeText(activity, "提交成功，我们会尽快回复您！", Toast.LENGTH_SHORT).show();
                    if (autoExit) activity.finish();
                }
                else {
                    Toast.makeText(activity, "提交失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
