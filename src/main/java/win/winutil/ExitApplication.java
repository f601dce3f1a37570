/*
 * Keeps one shared list of activities passed to addActivity and finishes all of them on exit.
 * Finished activities are pruned only when the next one is added, so the list keeps references to
 * them until then. exit does not use its context argument.
 */
package win.winutil;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的 Activity，退出时一并关闭。
 */
public class ExitApplication {
	private static final ExitApplication instance = new ExitApplication();

	private final List<Activity> activities = new LinkedList<Activity>();

	public static ExitApplication getInstance() {
		return instance;
	}

	/** 加入一个 Activity（顺带移除已关闭的） */
	public void addActivity(Activity activity) {
		// Removing through the iterator avoids a ConcurrentModificationException while pruning.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity);
	}

	/** 关闭所有加入过的 Activity，退出软件 */
	public void exit(Context context) {
		for (Activity activity : activities) {
			activity.finish();
		}
		// The list is cleared after the finish calls, so a later exit does nothing until new
		// activities are added.
		activities.clear();
	}
}
