/*
 * Robolectric tests of the main activity's start-up and back handling, the privacy, protocol and
 * consent dialogs it raises, and the help, my and about screens reached from it. Each test builds
 * MainActivity through start(), which also drains the main looper, so dialogs posted during
 * creation are already showing. Tests then click views and check the results in SharedPreferences,
 * in shown dialogs and toasts, and in started intents. Tests that need a stored state write it
 * through prefs() before start(), so the activity reads it while it is being created.
 */
package com.t.markcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.t.markcal.activity.AboutActivity;
import com.t.markcal.activity.Ipxhelp;
import com.t.markcal.activity.MyActivity;
import com.t.markcal.hwads.AdsConstant;
import com.t.markcal.hwads.ConsentDialog;
import com.t.markcal.hwads.ProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, the ads protocol and consent, help and "my". */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opens the app's private preferences file of this name, the same store the activity uses, so
     * tests can seed values before start() and read back what the activity saved.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * setup() takes the activity through create, start and resume. Draining the looper afterward
     * runs work posted during setup, such as showing the dialogs, before any assertion.
     */
    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.idle();
        return main;
    }

    /**
     * The pager is expected to hold three pages and to open on index 1, the calendar between the
     * two side pages. The negative button of the 隐私政策 dialog must both store ys=true in file ys
     * and start an ACTION_VIEW intent.
     */
    @Test
    public void opensOnTheCalendarAmongThreePagesAndAsksForThePrivacyPolicy() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("隐私政策", shadowOf(privacy).getTitle().toString());
        // Run.idle after the click lets any part of the button's handling that was posted to the
        // main looper finish before the checks.
        privacy.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Run.idle();
        assertTrue(prefs("ys").getBoolean("ys", false));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    /**
     * From page 2, back must return to page 1, and the page change is expected to save the index
     * as vp in file mc. On page 1 the first back only shows the exit toast, and only the second
     * back finishes the activity.
     */
    @Test
    public void backGoesFromASidePageToTheCalendarAndLeavesOnTheSecondPress() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        Run.idle();
        // The idle above lets the page-change listener store the index before it is read.
        assertEquals(2, prefs("mc").getInt("vp", 0));
        main.onBackPressed();
        assertEquals(1, pager.getCurrentItem());

        main.onBackPressed();
        assertEquals("再按一次退出应用!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * With titleIds stored in file mc, the activity counts as showing a subscription, so back must
     * neither toast nor finish.
     */
    @Test
    public void backWithASubscriptionShownRefreshesInsteadOfLeaving() {
        MainActivity main = start();
        // commit writes synchronously, so onBackPressed already sees the value.
        prefs("mc").edit().putString("titleIds", "T1001").commit();
        main.onBackPressed();
        Run.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /**
     * With no stored protocol answer, start() must show ProtocolDialog, whose text carries a
     * clickable link. Its OK button stores 1 under the protocol key and opens ConsentDialog, whose
     * cancel button stores 1 under the consent key.
     */
    @Test
    public void theProtocolThenTheConsentAreAskedAndTheChoicesStored() {
        start();
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol instanceof ProtocolDialog);
        TextView text = protocol.findViewById(R.id.protocol_center_content);
        Spanned spanned = (Spanned) text.getText();
        // The link's characters are cut out of the text between the first ClickableSpan's start
        // and end, to check which phrase carries it.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("广告与隐私设置", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());

        protocol.findViewById(R.id.base_okBtn).performClick();
        Run.idle();
        assertEquals(1, prefs(AdsConstant.SP_NAME).getInt(AdsConstant.SP_PROTOCOL_KEY, 0));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ConsentDialog);
        consent.findViewById(R.id.base_cancelBtn).performClick();
        // The default of -1 tells a stored consent apart from a missing one.
        assertEquals(1, prefs(AdsConstant.SP_NAME).getInt(AdsConstant.SP_CONSENT_KEY, -1));
    }

    /**
     * A protocol value of 1 stored before the activity exists must keep ProtocolDialog from
     * appearing at start.
     */
    @Test
    public void anAgreedProtocolIsNotAskedAgain() {
        prefs(AdsConstant.SP_NAME).edit().putInt(AdsConstant.SP_PROTOCOL_KEY, 1).commit();
        start();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
    }

    /**
     * With a consent value already stored, OK on the dialog shown at start must leave
     * ProtocolDialog as the latest dialog, so no ConsentDialog is opened over it.
     */
    @Test
    public void aStoredConsentIsNotAskedAgainWhenTheConsentRequestFails() {
        prefs(AdsConstant.SP_NAME).edit().putInt(AdsConstant.SP_CONSENT_KEY, 0).commit();
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_okBtn).performClick();
        Run.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
    }

    /**
     * The user id is seeded before start so MyActivity can show it. getNextStartedActivity removes
     * each intent it returns, so every check reads the intent of the click just made.
     */
    @Test
    public void helpAndMyOpenTheirScreens() {
        prefs("mc").edit().putString("uAccNo", "MC001001").commit();
        MainActivity main = start();
        main.findViewById(R.id.help).performClick();
        assertEquals(Ipxhelp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.my).performClick();
        Intent my = shadowOf(main).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), my.getComponent().getClassName());

        // Robolectric only records started intents, so the captured intent is fed into a newly
        // built MyActivity.
        MyActivity myActivity = Robolectric.buildActivity(MyActivity.class, my).setup().get();
        assertEquals("用户ID : MC001001", ((TextView) myActivity.findViewById(R.id.user)).getText().toString());
        Run.text(myActivity.getWindow().getDecorView(), "关于").performClick();
        Intent about = shadowOf(myActivity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("马克日历\n版本 1.0", ((TextView) aboutActivity.findViewById(R.id.text)).getText().toString());
        Run.text(myActivity.getWindow().getDecorView(), "用户协议").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(myActivity).getNextStartedActivity().getAction());
        // The 关于 intent was already taken and the 用户协议 intent just taken, so null here means no
        // further activity was started.
        assertNull(shadowOf(myActivity).getNextStartedActivity());
    }
}
