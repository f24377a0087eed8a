/*
 * Shows BeautyDialog directly over a camera activity and records every listener callback in order,
 * to check which page controls report what. It then runs the Kotlin test activity,
 * CustomAnimatorView and SynTest, and checks their log lines and view positions. Timing goes
 * through pass and await. log reads one tag's messages from ShadowLog, and withText finds a view
 * by its exact text.
 */
package com.norteren.yun.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norteren.yun.R;
import com.norteren.yun.activity.recorder.RecorderActivity;
import com.norteren.yun.activity.recorder.dialog.BeautyDialog;
import com.norteren.yun.activity.recorder.face.BeautyParams;
import com.norteren.yun.activity.recorder.race.BeautyShapeConstants;
import com.norteren.yun.activity.recorder.race.BeautyShapeParams;
import com.norteren.yun.activity.test.CustomAnimatorView;
import com.norteren.yun.activity.test.SynTest;
import com.norteren.yun.activity.test.TestActivityKt;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The beauty dialog's pages (nothing opens them in the app) and the developer test screens, run as their code says. */
public class BeautyAndTestScreensTest extends RecorderTestBase {

    @Test
    public void beautyDialogPagesAdjustFaceAndMakeup() {
        RecorderActivity camera = camera("");
        // Callbacks are stored in arrival order, so each index below tells which callback fired
        // when.
        List<Object> heard = new ArrayList<>();
        BeautyDialog dialog = new BeautyDialog();
        dialog.setOnParamsChangeClickListener(new BeautyDialog.OnParamsChangeClickListener() {
            @Override
            public void onFaceParamsChange(BeautyParams params) {
                heard.add("white=" + params.beautyWhite);
            }

            @Override
            public void onBeautyMakeupParamsChange(BeautyShapeParams params) {
                heard.add(params);
            }

            @Override
            public void onItemPosition(int position) {
                heard.add(position);
            }
        });
        dialog.show(camera.getSupportFragmentManager(), "BeautyDialog");
        // Lets the dialog attach before its decor view is searched.
        pass(50);
        View root = dialog.getDialog().getWindow().getDecorView();
        ViewPager pager = root.findViewById(R.id.view_pager);
        await(() -> pager.getChildCount() == 2);
        SeekBar seekBar = root.findViewById(R.id.seek_bar);
        // With no face item chosen, moving the seek bar reports nothing.
        seekBar.setProgress(30);
        assertTrue(heard.isEmpty());
        // After beauty_face_3 is chosen, the seek bar sets whiteness: progress 70 is reported as
        // "white=70".
        click(root.findViewById(R.id.beauty_face_3));
        seekBar.setProgress(70);
        assertEquals("white=70", heard.get(0));

        // The 美妆 (makeup) tab moves the pager to page 1.
        click(withText(root, "美妆"));
        assertEquals(1, pager.getCurrentItem());
        click(root.findViewById(R.id.beauty_makeup_2));
        // The second makeup button reports the very instance at key 1 of BEAUTY_MAP, then position
        // 1.
        assertSame(BeautyShapeConstants.BEAUTY_MAP.get(1), heard.get(1));
        assertEquals(1, heard.get(2));
        // The seek bar reports nothing more on the makeup page, so the count stays at three.
        seekBar.setProgress(10);
        assertEquals(3, heard.size());
    }

    @Test
    public void testScreensRunAsWritten() {
        // Cleared so the log indices below start at this test's first line.
        ShadowLog.clear();
        TestActivityKt kotlin = show(TestActivityKt.class, null);
        click(kotlin, R.id.button);
        assertEquals("it=a", log("kotlin").get(0));
        assertEquals("string =a", log("kotlin").get(1));
        assertTrue(log("kotlin").get(2).startsWith("let ="));

        CustomAnimatorView view = new CustomAnimatorView(kotlin);
        View text = view.findViewById(R.id.animatorView);
        View image = view.findViewById(R.id.image);
        click(view.findViewById(R.id.brn));
        assertEquals(View.INVISIBLE, image.getVisibility());
        // After 7.5 s the view is within 20 px of 540; a second click pauses it and shows the
        // image, and three more seconds leave it in place.
        pass(7500);
        assertEquals(540, text.getTranslationX(), 20);
        click(view.findViewById(R.id.brn));
        assertEquals(View.VISIBLE, image.getVisibility());
        float paused = text.getTranslationX();
        pass(3000);
        assertEquals(paused, text.getTranslationX(), 0.1);
        // A third click resumes the animation, and eight more seconds bring it to 1080.
        click(view.findViewById(R.id.brn));
        assertEquals(View.INVISIBLE, image.getVisibility());
        pass(8000);
        assertEquals(1080, text.getTranslationX(), 0.1);

        SynTest.moth3();
        new SynTest().moth2();
        // Sets the test thread's interrupt flag just before moth1 runs.
        Thread.currentThread().interrupt();
        SynTest.moth1();
        List<String> lines = log("SynTest");
        // The three calls log seven lines: the first ends with moth3's, the sixth with moth2's and
        // the seventh with moth1's.
        assertEquals(7, lines.size());
        assertTrue(lines.get(0).endsWith(" moth3 0") && lines.get(5).endsWith(" moth2 2") && lines.get(6).endsWith(" moth1 0"));
    }

    private static List<String> log(String tag) {
        // Messages for the tag, in the order they were logged.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The view under root showing exactly this text, or null. */
    private static View withText(View root, String text) {
        // Checks the view itself first, then its children depth first, so the first match in
        // layout order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
