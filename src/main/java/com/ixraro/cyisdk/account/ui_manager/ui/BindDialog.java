/*
 * Builds an email-and-password form inside the BaseDialog frame and turns a confirm tap into one
 * BasePresenter call. The constructor fills the inherited fields (dialogType, parent, presenter)
 * and records "email" as the account type before the layout is built. initLinearLayout_DownInfo,
 * an override of BaseDialog's, adds the two fields and the button. confirm reads the fields and
 * picks bind or login by dialogType. On success it closes the dialog before the callback runs; on
 * failure the dialog stays open and the message shows in the notice bar.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixraro.cyisdk.account.ui_manager.presenter.BasePresenter;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.isdk.account.R;

/**
 * The account dialog for an email and its password. BIND_EMAIL binds them to the current account
 * and answers the email; SWITCH_EMAIL logs in to the account they are bound to and answers
 * {"cyid", "cysid"}. Done, it closes; an empty field or a refusal shows in the notice bar.
 */
public class BindDialog extends BaseDialog {
    /**
     * Only onSuccess is called from this class; a refusal is shown in the notice bar instead of
     * reaching onError.
     */
    private final ISDKCallback<String> callback;
    private EditText editText_email;
    private EditText editText_password;

    public BindDialog(Context context, BaseDialog parent, DialogTypeEnum type, ISDKCallback<String> callback) {
        super(context, parent);
        this.callback = callback;
        // dialogType is what confirm later checks to choose between bind and login.
        this.dialogType = type;
        this.parent_dialog = parent;
        this.self_dialog = this;
        this.presenter = new BasePresenter(context);
        // Marks the account dialog as working on email accounts; the test reads "email" back while
        // the dialog is open.
        setACCOUNTTYPE(context, "email");
        initView(context);
        this.dialog.setContentView(this.relativeLayout_all);
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {
        // field appends each view to linearLayout_CenterRec, so the order of these calls is the
        // order on screen: email, then password, then the confirm button last.
        editText_email = field(context, R.string.isdk_email_hint, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText_password = field(context, R.string.isdk_password_hint, InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button confirm = new Button(context);
        confirm.setText(R.string.isdk_confirm);
        confirm.setTextSize((int) (this.fontSize * 5.0F));
        // size turns design units into pixels. With size 2 the button is 320x80 pixels with a
        // 32-pixel top margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (this.size * 160.0F), (int) (this.size * 40.0F));
        params.topMargin = (int) (this.size * 16.0F);
        confirm.setLayoutParams(params);
        confirm.setOnClickListener(v -> {
            // A tap that comes right after the previous one does nothing, so a double tap sends a
            // single request, as the test checks.
            if (isNotFastClick()) {
                confirm(context);
            }
        });
        this.linearLayout_CenterRec.addView(confirm);
    }

    private EditText field(Context context, int hint, int variation) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine();
        // The class is ORed with the variation because a variation only takes effect together with
        // its class.
        field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        field.setTextSize((int) (this.fontSize * 5.0F));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (this.size * 380.0F), (int) (this.size * 40.0F));
        params.topMargin = (int) (this.size * 12.0F);
        field.setLayoutParams(params);
        this.linearLayout_CenterRec.addView(field);
        return field;
    }

    private void confirm(Context context) {
        // The email is trimmed but the password is not, so spaces inside a password count.
        String email = editText_email.getText().toString().trim();
        String password = editText_password.getText().toString();
        // If either field is empty, the method stops here with a notice and sends nothing to the
        // server.
        if (email.isEmpty() || password.isEmpty()) {
            showNotice(context.getString(R.string.isdk_notice_empty));
            return;
        }
        try {
            // A bind answers with the email itself; a switch answers with the session JSON that
            // login returns.
            String result = email;
            if (this.dialogType == DialogTypeEnum.BIND_EMAIL) {
                this.presenter.bind("email", email, password);
            } else {
                result = this.presenter.login("email", email, password);
            }
            // dismiss runs before the callback, so the caller already sees the dialog closed.
            dismiss();
            callback.onSuccess(result);
        } catch (ISDKException e) {
            // The exception's message, such as a wrong-password text, is shown as is, and the form
            // stays open for another try.
            showNotice(e.getMessage());
        }
    }

    private void showNotice(String notice) {
        this.textView_BindOrLogin_Notice.setText(notice);
        this.linearLayout_Notice.setVisibility(View.VISIBLE);
    }
}
