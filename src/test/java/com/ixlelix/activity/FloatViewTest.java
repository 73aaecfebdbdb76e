/*
 * Robolectric tests for three things: the floating button, the progress dialog helper and the two
 * payment callback proxies. The float test counts the views held by the activity's window manager.
 * That count shows that a second show adds nothing and that hide removes exactly the one view show
 * added. The progress test reads the dialog back through Robolectric's dialog shadow. The proxy
 * test collects the message codes that a main-looper Handler receives.
 */
package com.ixlelix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixlelix.GameTestBase;
import com.ixlelix.face.GashCallbackProxy;
import com.ixlelix.face.MycardCallbackProxy;
import com.ixlelix.utils.ProgressUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating menu button, the progress dialog and the payment callback proxies. */
public class FloatViewTest extends GameTestBase {
	/**
	 * Both downTime and eventTime are 0 and metaState is 0. The event goes straight to the view's
	 * dispatch, so its touch handling runs without any input pipeline.
	 */
	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Robolectric's window manager shadow records every view added to it, so the list size is the
	 * number of floating windows.
	 */
	private static List<View> views(Activity a) {
		return ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
	}

	@Test
	public void floatViewShowsOnceDragsTapsAndHides() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// FloatView keeps its button in static fields, so any button left by an earlier test is
		// hidden first and the count taken next is a clean baseline.
		FloatView.hideFloatView();
		int before = views(a).size();
		List<View> clicks = new ArrayList<>();
		FloatView.setOnClickListener(clicks::add);
		// Show is called twice; the assertion below expects only one added view.
		FloatView.showFloatView(a);
		FloatView.showFloatView(a);
		View b = FloatView.floatBtn;
		assertEquals(before + 1, views(a).size());
		assertTrue(views(a).contains(b));
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) b.getLayoutParams();
		int x = p.x, y = p.y;
		// A drag of 100 by 60 in touch coordinates is expected to move the window by 50 by 30. A
		// release after that movement must not count as a click.
		touch(b, MotionEvent.ACTION_DOWN, 10, 10);
		touch(b, MotionEvent.ACTION_MOVE, 110, 70);
		touch(b, MotionEvent.ACTION_UP, 110, 70);
		assertEquals(x + 50, p.x);
		assertEquals(y + 30, p.y);
		assertTrue(clicks.isEmpty());
		// A down and up at the same point is the tap case, which must reach the listener exactly
		// once.
		touch(b, MotionEvent.ACTION_DOWN, 10, 10);
		touch(b, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(1, clicks.size());
		// The back key sent to the button itself is expected to take it off the window manager.
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(views(a).contains(b));
		FloatView.showFloatView(a);
		// floatBtn is read again rather than reusing b, so the check holds whether the button is
		// reused or recreated.
		assertTrue(views(a).contains(FloatView.floatBtn));
		FloatView.hideFloatView();
		assertEquals(before, views(a).size());
	}

	@Test
	public void progressShowsChangesTextAndDismisses() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressDialog pd = ProgressUtil.show(a, "Title", "Wait");
		assertSame(pd, ShadowDialog.getLatestDialog());
		assertTrue(pd.isShowing());
		// A null title is expected to leave "Title" in place while the message changes.
		ProgressUtil.setText(pd, null, "Still");
		assertEquals("Title", shadowOf(pd).getTitle());
		assertEquals("Still", shadowOf(pd).getMessage());
		ProgressUtil.dismiss(pd);
		assertFalse(pd.isShowing());
	}

	@Test
	public void proxiesKeepTheResultPostTheirMessageAndReset() {
		List<Integer> whats = new ArrayList<>();
		// The callback records only m.what; the true returned by add marks each message handled.
		Handler h = new Handler(Looper.getMainLooper(), m -> whats.add(m.what));
		GashCallbackProxy gash = new GashCallbackProxy(h, 7);
		MycardCallbackProxy mycard = new MycardCallbackProxy(h, 8);
		gash.gashCallback(1, "g", "paid");
		mycard.mycardCallback(2, "m", "fail");
		// idle runs the main looper so the posted messages reach the handler; the order 7 then 8
		// follows the call order.
		idle();
		assertEquals("[7, 8]", whats.toString());
		assertEquals("1 g paid 2 m fail", gash.getRet() + " " + gash.getDataObj() + " " + gash.getDesc()
				+ " " + mycard.getRet() + " " + mycard.getDataObj() + " " + mycard.getDesc());
		// After reset, ret is 0, the data is null and the description is the empty string, which
		// gives the double spaces in "0 null  0 null ".
		gash.setPayBackAndReset(null);
		mycard.setPayBackAndReset(null);
		assertEquals("0 null  0 null ", gash.getRet() + " " + gash.getDataObj() + " " + gash.getDesc()
				+ " " + mycard.getRet() + " " + mycard.getDataObj() + " " + mycard.getDesc());
	}
}
