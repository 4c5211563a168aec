/*
 * Shows a consent dialog until the user accepts it once. The accept state is kept as a "first"
 * boolean in the "LuckyPrivacy" shared preferences. showPrivacy reads the flag and shows the
 * dialog only while it is true. Accepting writes false and calls onPositiveClick. Declining with
 * the button or the back key calls onNegtiveClick and leaves the flag unchanged, so the dialog
 * shows again on the next call. The message contains two tappable blue titles, and each opens
 * PrivacyActivity with its own constant.
 */
package com.cyderel.film.camera.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.cyderel.film.camera.R;
import com.cyderel.film.camera.activity.PrivacyActivity;

public class PrivacyDialog extends Dialog {
    private QMUIAlphaImageButton negtiveBn, positiveBn;
    private TextView messageTv;
    /**
     * Must be non-null, because every way of leaving the dialog calls it.
     */
    public OnClickBottomListener onClickBottomListener;

    public PrivacyDialog(Context context, PrivacyDialog.OnClickBottomListener onClickBottomListener) {
        // The R.style.CustomDialog theme is applied at construction and cannot be changed after
        // creation.
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    /**
     * Returns the flag as it was read before any tap. A true result means the dialog is now
     * showing and the caller should wait for a callback; false means consent was already given.
     */
    public static boolean showPrivacy(Context context, PrivacyDialog.OnClickBottomListener onClickBottomListener) {
        SharedPreferences preferences = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE);
        // Defaults to true when the key is absent, so a fresh install always sees the dialog.
        boolean first = preferences.getBoolean("first", true);
        if (first) {
            PrivacyDialog privacyDialog = new PrivacyDialog(context, onClickBottomListener);
            privacyDialog.show();
        }
        return first;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, since findViewById finds nothing until the layout is set.
        setContentView(R.layout.dialog_privacy);
        // Outside taps are ignored; the back key cancels the dialog as a decline, and the flag
        // stays true.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> onClickBottomListener.onNegtiveClick());
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(view -> {
            SharedPreferences preferences = getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a showPrivacy call right after this already gets false.
            edit.putBoolean("first", false).apply();
            onClickBottomListener.onPositiveClick();
            // dismiss, unlike cancel, does not fire the cancel listener, so accepting never also
            // triggers onNegtiveClick.
            dismiss();
        });
        negtiveBn.setOnClickListener(view -> {
            onClickBottomListener.onNegtiveClick();
            // dismiss keeps onNegtiveClick to a single call per decline.
            dismiss();
        });
    }

    /**
     * Rebuilds the message with its spans. show calls it on every showing, so each showing starts
     * from fresh text.
     */
    private void refreshView() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }
        };
        ClickableSpan priClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
            }
        };
        // Offsets are UTF-16 char indices in the message: the first bracket is at 8 and its
        // closing mark at 13, so [9,13) covers the four title characters. The second title sits
        // between 15 and 20, giving [16,20). Any edit to the text must move these numbers.
        spannableString.setSpan(userClickableSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(priClickableSpan, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(spannableString);
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan priColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        spannableString.setSpan(userColorSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(priColorSpan, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, and the
        // titles would not open anything.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        // This second setText shows both the clickable spans and the color spans.
        messageTv.setText(spannableString);
    }

    @Override
    public void show() {
        // On the first showing, super.show runs onCreate, which binds messageTv, so refreshView
        // must come after it.
        super.show();
        refreshView();
    }

    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        messageTv = findViewById(R.id.message);
        // Builds the same text and spans as refreshView, so the message is in place as soon as
        // onCreate ends.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }
        };
        ClickableSpan priClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
            }
        };
        spannableString.setSpan(userClickableSpan, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(priClickableSpan, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(spannableString);
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan priColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        spannableString.setSpan(userColorSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(priColorSpan, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spannableString);
    }

    /**
     * Callback with one method per outcome; onNegtiveClick covers both the decline button and
     * cancelling with the back key.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
