package com.t.markcal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Handler;
import android.os.Looper;

import org.litepal.LitePal;

public class Application extends android.app.Application {
    /** How long a copied item stays on the clipboard after it was pasted. */
    private static final long CLIP_TIMEOUT_MS = 30_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable clearClip = () -> ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
            .setPrimaryClip(ClipData.newPlainText("json", ""));

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }

    /**
     * Clears the clipboard a short time after an item was pasted, so the copy stops being offered.
     */
    public void setTimeOut() {
        handler.removeCallbacks(clearClip);
        handler.postDelayed(clearClip, CLIP_TIMEOUT_MS);
    }
}
