/*
 * One Robolectric test with no assertions; it fails only through the exceptions it lets through.
 * AppHost.launch and AppHost.next each hand back a fully set-up activity, and the rows are read
 * from the tab child that the tab host's local activity manager reports as current.
 */
package com.beldetro.zxd.host;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.application.FirstRunActivity;
import com.beldetro.zxd.activity.main.HomeMainTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under its host: `mvn -q test -Dtest=Start`. Runs the launcher, follows each
 * activity it starts until the home tabs show, and prints the home screen's product rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Activity activity = AppHost.launch();
		while (!(activity instanceof HomeMainTab)) {
			System.out.println("screen: " + activity.getClass().getSimpleName());
			if (activity instanceof FirstRunActivity) {
				// The first-run screen starts nothing until its start button is clicked, so
				// without this click AppHost.next would wait and return null.
				activity.findViewById(R.id.startBtn).performClick();
			}
			activity = AppHost.next();
			// AppHost.next gives null once its 20-second wait ends with no started intent.
			if (activity == null) {
				throw new IllegalStateException("the app stopped before the home tabs");
			}
		}
		Activity home = ((HomeMainTab) activity).getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) home.findViewById(R.id.touziListview);
		// The list fills only after the product request answers, so this runs the main looper
		// until a row exists. If waitUntil gives up, the loop below prints no rows.
		AppHost.waitUntil(() -> list.getAdapter().getCount() > 0);
		System.out.println("screen: HomeMainTab / " + home.getClass().getSimpleName());
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			System.out.println(text(row, R.id.produtName) + " | " + text(row, R.id.jiner) + " | "
					+ text(row, R.id.date) + " | " + text(row, R.id.rate) + " | "
					+ text(row, R.id.shenGouBtn));
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
