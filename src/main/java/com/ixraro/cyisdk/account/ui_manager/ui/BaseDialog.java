/*
 * Builds the shared frame for a family of full-screen account dialogs in code rather than XML: a
 * backgrounded panel with a back/close title row, a rounded grey center card that subclasses fill
 * through initLinearLayout_DownInfo, and a hidden red notice strip pinned to the card's bottom.
 * The constructor creates and shows the Android Dialog and reads the scale factors. initView then
 * assembles the views and wires the buttons through initEvent, so dialogType and parent_dialog
 * must already be set when it runs. Dialogs chain through parent_dialog: back re-shows the parent,
 * while close dismisses the visible chain and clears the stored account type.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.presenter.BasePresenter;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.isdk.account.R;

public abstract class BaseDialog {
    /**
     * Minimum gap in milliseconds between two clicks accepted by isNotFastClick.
     */
    public static final int DELAY = 2000;
    protected static BaseDialog baseDialog_mySelf;
    /**
     * Time of the last accepted click; it is static, so one throttle covers all instances, and it
     * starts at 0 so the first call always passes.
     */
    private static long lastClickTime;
    /**
     * Scale factor from ScreenUtil; every dimension below is a design unit times size, truncated
     * to whole pixels.
     */
    protected float size;
    protected float fontSize;
    protected Dialog dialog;
    protected BasePresenter presenter;
    protected DialogTypeEnum dialogType;
    protected GradientDrawable gradientDrawable_linearLayout_Notice;
    protected ImageButton imageButton_back;
    protected ImageButton imageButton_close;
    private LinearLayout linearLayout;
    protected LinearLayout linearLayout_CenterRec;
    protected LinearLayout linearLayout_Notice;
    /**
     * Dialog that the back button re-shows and that dismiss() closes before this one.
     */
    protected BaseDialog parent_dialog;
    private RelativeLayout relativeLayout_CenterRec;
    protected RelativeLayout relativeLayout_all;
    private RelativeLayout relativeLayout_title;
    /**
     * The back handler reads self_dialog.parent_dialog for every type except BIND_EMAIL, so
     * self_dialog must be set for those types before a back click.
     */
    protected BaseDialog self_dialog;
    private TextView textView_Account;
    protected TextView textView_BindOrLogin_Notice;
    private View view_Line;

    public DialogTypeEnum getDialogType() {
        return this.dialogType;
    }

    public BaseDialog(final Context context, BaseDialog dialog) {
        // Both factors are read once here; views built later reuse them and are not rescaled if
        // the screen changes.
        this.size = ScreenUtil.getSize(context);
        this.fontSize = ScreenUtil.getFontSize(context);
        // Back key is ignored so the dialog can only be closed by its own buttons
        this.dialog = new Dialog(context, R.style.Dialog_Fullscreen) {
            public void onBackPressed() {
            }
        };
        // The dialog is shown as soon as it is constructed, before initView builds any views.
        this.dialog.show();
    }

    /**
     * Builds the view tree in a fixed order: outer container, vertical panel, title row, then
     * center card.
     */
    void initView(Context context) {
        this.relativeLayout_all = new RelativeLayout(context);
        // With size 1.5 the container is (int)742.5 = 742 by 525 pixels; the inner panel below
        // uses the same size so it fills it exactly.
        RelativeLayout.LayoutParams paramslayout = new RelativeLayout.LayoutParams((int)(this.size * 495.0F), (int)(this.size * 350.0F));
        this.relativeLayout_all.setLayoutParams(paramslayout);
        this.relativeLayout_all.setGravity(Gravity.CENTER);
        this.linearLayout = new LinearLayout(context);
        this.linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(this.size * 495.0F), (int)(this.size * 350.0F)));
        this.linearLayout.setBackgroundResource(R.mipmap.bg);
        this.linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.linearLayout.setPadding(0, (int)(this.size * 8.0F), 0, 0);
        // The panel is vertical, so the title row must be added before the center card to sit
        // above it.
        this.initTitleBackClose(context);
        this.initCenterRec(context);
        this.relativeLayout_all.addView(this.linearLayout);
    }

    private void initTitleBackClose(Context context) {
        this.relativeLayout_title = new RelativeLayout(context);
        // The title row is 448 units wide, narrower than the 495-unit panel, and is centered by
        // the panel's CENTER_HORIZONTAL gravity.
        RelativeLayout.LayoutParams params_relativelayout_title = new RelativeLayout.LayoutParams((int)(this.size * 448.0F), (int)(this.size * 24.0F));
        this.relativeLayout_title.setLayoutParams(params_relativelayout_title);
        this.imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams paramsLayoutBack = new RelativeLayout.LayoutParams((int)(24.0F * this.size), (int)(24.0F * this.size));
        paramsLayoutBack.addRule(RelativeLayout.ALIGN_LEFT);
        this.imageButton_back.setBackgroundResource(R.mipmap.icon_back);
        this.imageButton_back.setLayoutParams(paramsLayoutBack);
        this.imageButton_close = new ImageButton(context);
        RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams((int)(24.0F * this.size), (int)(24.0F * this.size));
        // Close is pinned to the right edge of the title row; back keeps the default top-left
        // position.
        paramsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.imageButton_close.setBackgroundResource(R.mipmap.icon_close);
        this.imageButton_close.setLayoutParams(paramsClose);
        this.relativeLayout_title.addView(this.imageButton_back);
        this.relativeLayout_title.addView(this.imageButton_close);
        this.linearLayout.addView(this.relativeLayout_title);
    }

    private void initCenterRec(Context context) {
        LinearLayout linearlayout_relat = new LinearLayout(context);
        // The wrapper is 308 units high: the 300-unit card plus 8 units of top padding.
        LinearLayout.LayoutParams relat_params = new LinearLayout.LayoutParams((int)(this.size * 480.0F), (int)(this.size * 308.0F));
        linearlayout_relat.setLayoutParams(relat_params);
        linearlayout_relat.setPadding(0, (int)(this.size * 8.0F), 0, 0);
        this.relativeLayout_CenterRec = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsCenterRec = new RelativeLayout.LayoutParams((int)(this.size * 480.0F), (int)(this.size * 300.0F));
        this.relativeLayout_CenterRec.setLayoutParams(paramsCenterRec);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#F5F5F5"));
        gradientDrawable.setCornerRadius(20.0F);
        // Backgrounds are only applied on API 16 and above, so on older devices the card has no
        // grey rounded fill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.relativeLayout_CenterRec.setBackground(gradientDrawable);
        }

        this.linearLayout_CenterRec = new LinearLayout(context);
        LinearLayout.LayoutParams paramslinearLayoutCenterRec = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.linearLayout_CenterRec.setLayoutParams(paramslinearLayoutCenterRec);
        this.linearLayout_CenterRec.setOrientation(LinearLayout.VERTICAL);
        this.linearLayout_CenterRec.setGravity(Gravity.CENTER_HORIZONTAL);
        // The account title and divider must come before the subclass content so they appear at
        // the top of the card; the notice is built last because it overlays the card.
        this.initAccountTitleAndLine(context);
        this.initLinearLayout_DownInfo(context);
        this.initLinearLayoutBindOrLoginNotice(context);
        // initEvent needs the buttons created by initTitleBackClose, which initView runs before
        // this method.
        this.initEvent(context);
        this.relativeLayout_CenterRec.addView(this.linearLayout_CenterRec);
        // The notice is added after the content, so in the RelativeLayout it draws on top of the
        // card's bottom 70 units when made visible.
        this.relativeLayout_CenterRec.addView(this.linearLayout_Notice);
        linearlayout_relat.addView(this.relativeLayout_CenterRec);
        this.linearLayout.addView(linearlayout_relat);
    }

    private void initLinearLayoutBindOrLoginNotice(Context context) {
        this.linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams paramslineLayoutNotice = new RelativeLayout.LayoutParams((int)(this.size * 480.0F), (int)(this.size * 70.0F));
        paramslineLayoutNotice.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.textView_BindOrLogin_Notice = new TextView(context);
        this.textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        this.textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        // Text size is truncated to an int and given in sp; fontSize 2.5 gives (int)12.5 = 12.
        this.textView_BindOrLogin_Notice.setTextSize((int)(5 * this.fontSize));
        this.gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // bottom corners are rounded, matching the card's 20-pixel corners.
        this.gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, 20.0F, 20.0F, 20.0F, 20.0F});
        this.gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.linearLayout_Notice.setBackground(this.gradientDrawable_linearLayout_Notice);
        }

        this.linearLayout_Notice.setLayoutParams(paramslineLayoutNotice);
        this.linearLayout_Notice.addView(this.textView_BindOrLogin_Notice);
        this.linearLayout_Notice.setGravity(Gravity.CENTER);
        // Starts hidden; subclasses can set the text and color and show it through the protected
        // fields.
        this.linearLayout_Notice.setVisibility(View.GONE);
    }

    private void initAccountTitleAndLine(Context context) {
        this.textView_Account = new TextView(context);
        this.textView_Account.setText(ResourcesUtil.getString("isdk_bind_account"));
        this.textView_Account.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams paramsTvAccount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTvAccount.topMargin = (int)(this.size * 15.0F);
        paramsTvAccount.gravity = Gravity.CENTER_HORIZONTAL;
        this.textView_Account.setLayoutParams(paramsTvAccount);
        // Heading text is one unit larger than the notice text and drawn with fake bold.
        this.textView_Account.setTextSize((int)(this.fontSize * 6.0F));
        this.textView_Account.getPaint().setFakeBoldText(true);
        this.linearLayout_CenterRec.addView(this.textView_Account);
        this.textView_Account.setGravity(Gravity.CENTER_HORIZONTAL);
        this.view_Line = new View(context);
        this.view_Line.setBackgroundColor(Color.parseColor("#D1D1D1"));
        // The divider is one unit high, so any size below 1.0 truncates its height to 0 pixels,
        // e.g. size 0.9 gives (int)0.9 = 0.
        LinearLayout.LayoutParams paramslineLine = new LinearLayout.LayoutParams((int)(380.0F * this.size), (int)(1.0F * this.size));
        paramslineLine.gravity = Gravity.CENTER_HORIZONTAL;
        paramslineLine.topMargin = (int)(this.size * 14.0F);
        this.view_Line.setLayoutParams(paramslineLine);
        this.linearLayout_CenterRec.addView(this.view_Line);
    }

    /**
     * Closes the chain from the top down: the parent is dismissed first, and its own dismiss()
     * closes its parent in turn.
     */
    void dismiss() {
        Log.e("TAG", "parent_dialog:" + (this.parent_dialog == null));
        // Recursion stops at the first parent that is not showing, so ancestors above a hidden
        // parent stay as they are.
        if (this.parent_dialog != null && this.parent_dialog.dialog.isShowing()) {
            Log.e("TAG", "parent_dialog关闭。");
            this.parent_dialog.dismiss();
        }
        Log.e("TAG", "当前dialog关闭。");
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Unlike dismiss(), this closes only this dialog and leaves any parent open.
     */
    void Destroy() {
        this.dialog.dismiss();
    }

    protected void initEvent(final Context context) {
        // BIND_EMAIL and SWITCH_EMAILHISTORY get only a close button; every other type, including
        // a null dialogType, gets only a back button.
        if (this.dialogType != DialogTypeEnum.BIND_EMAIL && this.dialogType != DialogTypeEnum.SWITCH_EMAILHISTORY) {
            this.imageButton_back.setVisibility(View.VISIBLE);
            this.imageButton_close.setVisibility(View.GONE);
        } else {
            this.imageButton_back.setVisibility(View.GONE);
            this.imageButton_close.setVisibility(View.VISIBLE);
        }
        // A SWITCH_EMAIL dialog with no parent has nothing to go back to, so it swaps back for
        // close.
        if (dialogType == DialogTypeEnum.SWITCH_EMAIL && parent_dialog == null) {
            this.imageButton_back.setVisibility(View.GONE);
            this.imageButton_close.setVisibility(View.VISIBLE);
        }
        this.imageButton_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Analytics are logged only for BIND_EMAIL and SWITCH_EMAIL and only while the
                // dialog is still showing.
                if (BaseDialog.this.dialog != null && BaseDialog.this.dialog.isShowing() && BaseDialog.this.dialogType != null) {
                    switch (BaseDialog.this.dialogType) {
                        case BIND_EMAIL:
                            MBILogManager.printPageButLog(context, "bind_email", "close", "-1", "-1");
                            break;
                        case SWITCH_EMAIL:
                            MBILogManager.printPageButLog(context, "switch_account1", "close", "-1", "-1");
                            break;
                    }
                }

                // Closing always clears the stored account type to an empty string before the
                // dialogs are dismissed.
                BaseDialog.this.setACCOUNTTYPE(context, "");
                BaseDialog.this.dismiss();
                // dismiss() has normally closed this dialog already; this check keeps a second
                // dismiss from running on an already closed dialog.
                if (BaseDialog.this.dialog != null && BaseDialog.this.dialog.isShowing()) {
                    BaseDialog.this.dialog.dismiss();
                }

            }
        });
        this.imageButton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (BaseDialog.this.dialog != null && BaseDialog.this.dialog.isShowing()) {
                    // Back re-shows the parent before dismissing this dialog, so the parent is
                    // visible once this one closes; BIND_EMAIL has no parent step and instead
                    // clears the account type.
                    switch (BaseDialog.this.dialogType) {
                        case BIND_EMAIL:
                            BaseDialog.this.setACCOUNTTYPE(context, "");
                            BaseDialog.this.dialog.dismiss();
                            MBILogManager.printPageButLog(context, "bind_email", "back", "-1", "-1");
                            break;
                        case SWITCH_EMAIL:
                            if (BaseDialog.this.self_dialog.parent_dialog != null) {
                                BaseDialog.this.self_dialog.parent_dialog.dialog.show();
                            }

                            BaseDialog.this.dialog.dismiss();
                            break;
                        case REGIEST_EMAIL:
                            if (BaseDialog.this.self_dialog.parent_dialog != null) {
                                BaseDialog.this.self_dialog.parent_dialog.dialog.show();
                            }

                            BaseDialog.this.dialog.dismiss();
                            break;
                        case SWITCH_EMAILHISTORY:
                            if (BaseDialog.this.self_dialog.parent_dialog != null) {
                                BaseDialog.this.self_dialog.parent_dialog.dialog.show();
                            }

                            BaseDialog.this.dialog.dismiss();
                            break;
                        case SETPASSWORD_EMAIL:
                            if (BaseDialog.this.self_dialog.parent_dialog != null) {
                                BaseDialog.this.self_dialog.parent_dialog.dialog.show();
                            }

                            BaseDialog.this.dialog.dismiss();
                    }
                }

            }
        });
    }

    /**
     * Stores the value through SPUtils; close and the BIND_EMAIL back path pass an empty string to
     * clear it.
     */
    void setACCOUNTTYPE(Context context, String phone) {
        SPUtils.setCYACCOUNTTYPE(context, phone);
    }

    String getACCOUNTTYPE(Context context) {
        return SPUtils.getCYACCOUNTTYPE(context);
    }

    abstract void initLinearLayout_DownInfo(Context context);

    /**
     * Returns true only if more than DELAY ms have passed since the last accepted click; a
     * rejected click does not move the window. With an accepted click at 10000, a click at 11500
     * fails and one at 12001 passes; exactly 12000 fails.
     */
    public static boolean isNotFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > DELAY) {
            lastClickTime = time;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The type selects which title button is shown and what the back and close handlers do.
     */
    public enum DialogTypeEnum {
        BIND_EMAIL,
        SWITCH_EMAIL,
        REGIEST_EMAIL,
        SETPASSWORD_EMAIL,
        SWITCH_EMAILHISTORY
    }
}
