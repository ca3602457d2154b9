/*
 * Shows a dialog with no title bar, a fixed heading, and a protocol text whose link phrase opens a
 * system setting screen. onCreate inflates the layout, then initClickableSpan sets up the link and
 * initButtonBar sets up the two buttons. Confirm writes 1 under SP_PROTOCOL_KEY in the SP_NAME
 * preferences, dismisses the dialog and calls agree. Cancel dismisses and calls cancel without
 * writing anything. The callback is optional and read at click time, so setCallback can be called
 * any time before a button is tapped.
 */
package com.t.markcal.hwads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.t.markcal.R;

import java.util.List;

/**
 * dialog of business protocol
 */
public class ProtocolDialog extends Dialog {

    /**
     * Intent actions; the OAID one is what the link span launches.
     */
    private static final String ACTION_OAID_SETTING = "com.huawei.hms.action.OAID_SETTING";
    private static final String ACTION_SIMPLE_PRIVACY = "com.huawei.hms.ppskit.ACTION.SIMPLE_PRIVACY";

    private Context mContext;
    private ProtocolDialogCallback mCallback;
    private TextView titleTv;
    private TextView protocolTv;
    private LayoutInflater inflater;
    private Button cancelButton;
    private Button confirmButton;

    public ProtocolDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    public void setCallback(ProtocolDialogCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, which Android enforces by throwing, so
        // the title bar is removed first.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(mContext);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_protocol, null);
        setContentView(view);
        titleTv = findViewById(R.id.uniform_dialog_title);
        String title = mContext.getString(R.string.protocol_title);
        titleTv.setText(title);

        protocolTv = findViewById(R.id.protocol_center_content);
        initClickableSpan();
        initButtonBar(view);

    }

    private void initButtonBar(LinearLayout linearLayout) {
        confirmButton = linearLayout.findViewById(R.id.base_okBtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(AdsConstant.SP_NAME,
                        Context.MODE_PRIVATE);
                // apply writes in the background. The stored 1 differs from
                // DEFAULT_SP_PROTOCOL_VALUE, 0.
                sharedPreferences.edit().putInt(AdsConstant.SP_PROTOCOL_KEY, 1).apply();
                // Dismissal comes before the callback, so agree runs with the dialog already
                // closing.
                dismiss();
                if (mCallback != null) {
                    mCallback.agree();
                }
            }
        });

        cancelButton = linearLayout.findViewById(R.id.base_cancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves any stored protocol value as it was.
                dismiss();
                if (mCallback != null) {
                    mCallback.cancel();
                }
            }
        });
    }

    private void initClickableSpan() {
        // This scrolling method is replaced at the end by LinkMovementMethod, which also scrolls
        // and additionally passes taps to the span.
        protocolTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        String protocolStr = mContext.getString(R.string.protocol_content);
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(protocolStr);

        ClickableSpan oaidClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(ACTION_OAID_SETTING);
            }
        };

        // The link covers the part of the text that names the ad settings.
        String linkStr = mContext.getString(R.string.protocol_link);
        // The range from start to start plus the link length assumes protocol_link occurs in
        // protocol_content, since indexOf returns -1 when it does not. Only the first occurrence
        // is linked.
        int start = protocolStr.indexOf(linkStr);
        mSpannableStringBuilder.setSpan(oaidClickableSpan, start, start + linkStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolTv.setText(mSpannableStringBuilder);
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void startActivity(String action) {
        Intent mIntent = new Intent(action);
        PackageManager pm = mContext.getPackageManager();
        // When the package manager is null, the tap does nothing.
        if (null != pm) {
            // The query runs before a package is set, so any activity handling the action counts.
            // The launch is then limited to the com.huawei.hwid package.
            List<ResolveInfo> list = pm.queryIntentActivities(mIntent, 0);
            if (!list.isEmpty()) {
                mIntent.setPackage("com.huawei.hwid");
                mContext.startActivity(mIntent);
            } else {
                // With no handler, a plain alert explains instead; its single confirm button has
                // no listener and only closes it.
                addAlertView();
            }
        }
    }

    private void addAlertView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.alert_title));
        builder.setMessage(mContext.getString(R.string.alert_content));
        builder.setPositiveButton(mContext.getString(R.string.alert_confirm), null);
        builder.show();
    }

    /**
     * Implemented by the caller. agree follows confirmation after the protocol flag is saved, and
     * cancel follows the cancel button.
     */
    public interface ProtocolDialogCallback {

        void agree();

        void cancel();
    }
}
