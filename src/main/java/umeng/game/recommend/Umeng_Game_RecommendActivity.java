/*
 * Shows the ads layout and then asks the shared UmDataLoadManager to run its recommendation check
 * with this activity as context, which may show a dialog.
 */
package umeng.game.recommend;

import android.app.Activity;
import android.os.Bundle;

import paopao.com.screen.unlock.mt.R;

import umeng.game.recommend.china.UmDataLoadManager;

public class Umeng_Game_RecommendActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads);
		// 获得友盟推荐数据
		UmDataLoadManager.getInstance().recommendApps(this);
	}
}
