/*
 * Builds a dialog with no title bar whose body is the consent text followed by one line per ad
 * provider name. Either button stores the matching ConsentStatus value as an int in the ads shared
 * preferences under AdsConstant.SP_CONSENT_KEY, then closes the dialog.
 */
package com.t.markcal.hwads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.t.markcal.R;

import java.util.List;

/**
 * Asks whether ads may be personalised, naming the ad providers, and stores the choice.
 */
public class ConsentDialog extends Dialog {
    private final Context mContext;
    private final List<AdProvider> adProviders;

    public ConsentDialog(Context context, List<AdProvider> adProviders) {
        super(context, R.style.dialog);
        mContext = context;
        this.adProviders = adProviders;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, because the window throws once content
        // has been added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_protocol);
        ((TextView) findViewById(R.id.uniform_dialog_title)).setText(R.string.consent_title);
        StringBuilder text = new StringBuilder(mContext.getString(R.string.consent_content));
        // Each provider name goes on a new line; an empty list leaves only the consent text.
        for (AdProvider adProvider : adProviders) {
            text.append('\n').append(adProvider.getName());
        }
        ((TextView) findViewById(R.id.protocol_center_content)).setText(text);
        Button personalized = findViewById(R.id.base_okBtn);
        personalized.setText("个性化广告");
        personalized.setOnClickListener(v -> choose(ConsentStatus.PERSONALIZED));
        Button nonPersonalized = findViewById(R.id.base_cancelBtn);
        nonPersonalized.setText("非个性化广告");
        nonPersonalized.setOnClickListener(v -> choose(ConsentStatus.NON_PERSONALIZED));
    }

    /**
     * apply writes in the background, so the dialog closes without waiting for the write, and a
     * later choice overwrites the stored value.
     */
    private void choose(ConsentStatus status) {
        mContext.getSharedPreferences(AdsConstant.SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(AdsConstant.SP_CONSENT_KEY, status.getValue()).apply();
        dismiss();
    }
}
