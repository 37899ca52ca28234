/*
 * Builds Intents that open the new-order and alter-order screens from a given Context. Each
 * builder first creates the shared PrefsStore if it does not exist yet.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.mw.tools.AppContext;
import com.veldatra.book.activity.NewAlterOrderActivity;
import com.veldatra.book.activity.NewPreOrderActivity;

/**
 *  新建Intent工厂
 *
 */

public class IntentFactory {

	private static PrefsStore intentHelper = null;
	/**
	 * 创建新的预订单Intent Object
	 * 
	 * @param activity
	 * @return Intent
	 */

	public static Intent newPreOrderIntent(Context activity) {
		ensureInitialized();
		return new Intent(activity, NewPreOrderActivity.class);
	}
	
	/**
	 * 创建新的修改订单Intent Object
	 * 
	 * @param activity
	 * @return Intent
	 */
	public static Intent newAlterOrderIntent(Context activity) {
		ensureInitialized();
		return new Intent(activity, NewAlterOrderActivity.class);
	}
	/**
	 * The store is created once, on the first builder call, with the name "set" and the
	 * application context from AppContext.
	 */
	private static void ensureInitialized() {
		if (intentHelper == null) {
			intentHelper = new PrefsStore("set", AppContext.getContext());
		}
	}
}
