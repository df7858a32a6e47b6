/*
 * Subclasses BaseDialog as Probe, which loads the bk_dialog_loading layout and records each hook
 * that BaseDialog calls. A hook gets the tag " (no views)" if findViewByName cannot yet find
 * dialog_loading_tip. The order test expects no tags, so every hook must run after the layout is
 * in place. BKForceExitDialog is used to check that its presenter is an ExitPresenter pointing
 * back at the dialog as soon as it is built, and that name lookups give 0 or null for unknown
 * names.
 */
package com.telvirio.baseui.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvirio.ui.dialog.BKForceExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import presenter.ExitPresenter;

/** What every SDK screen rests on: the hooks' order in onCreate, the presenter from the type, lookups by name. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Records the hooks; the view hooks must already find the layout's views. */
    @SuppressWarnings("rawtypes")
    private static class Probe extends BaseDialog {
        final List<String> hooks = new ArrayList<>();

        Probe(Activity activity) {
            // Builds a DialogStyleBuilder from the same activity; the layout is chosen by name
            // through getLayoutName.
            super(activity, new DialogStyleBuilder(activity));
        }

        @Override
        protected String getLayoutName() {
            return "bk_dialog_loading";
        }

        private void hook(String name) {
            // The suffix marks a hook that ran before the layout's views could be found by name.
            hooks.add(name + (findViewByName("dialog_loading_tip") != null ? "" : " (no views)"));
        }

        @Override protected void initWindow() { hook("initWindow"); }
        @Override protected void configureWindow() { hook("configureWindow"); }
        @Override protected void configure() { hook("configure"); }
        @Override protected void initView() { hook("initView"); }
        @Override protected void bindViews() { hook("bindViews"); }
        @Override protected void initViews() { hook("initViews"); }
        @Override protected void initState() { hook("initState"); }
        @Override protected void initData() { hook("initData"); }
        @Override protected void setupWebView() { hook("setupWebView"); }
        @Override protected void initListeners() { hook("initListeners"); }
    }

    @Test
    public void onCreateRunsWindowThenViewThenStateThenDataHooks() {
        Probe probe = new Probe(activity);
        // Probe extends the raw BaseDialog type, and the test expects it to carry no presenter.
        assertNull(probe.mPresenter);
        // show starts the dialog's onCreate, which is where the recorded hooks are called.
        probe.show();
        assertEquals(List.of("initWindow", "configureWindow", "configure", "initView", "bindViews", "initViews",
                "initState", "initData", "setupWebView", "initListeners"), probe.hooks);
    }

    @Test
    public void presenterComesFromTheTypeAndIsAttachedBeforeShowing() {
        BKForceExitDialog dialog = new BKForceExitDialog(activity);
        assertTrue(dialog.mPresenter instanceof ExitPresenter);
        // Checked without calling show, so the presenter must hold its view reference from the
        // constructor onward.
        assertSame(dialog, dialog.mPresenter.viewRef.get());
    }

    @Test
    public void lookupOfAMissingNameFindsNoView() {
        Probe probe = new Probe(activity);
        probe.show();
        // An unknown name gives id 0 and a null view. The known dialog_loading_img serves as a
        // control, proving that lookups work on the shown layout.
        assertEquals(0, probe.getIdByName("no_such_view"));
        assertNull(probe.findViewByName("no_such_view"));
        assertNotNull(probe.findViewByName("dialog_loading_img"));
    }
}
