/*
 * Fetches the user's unread message count off the UI thread and passes it to a MessageCountHandler
 * on the UI thread. The token is read once, when the task is built. onPostExecute hands on
 * whatever doInBackground returned, so a failed request reaches the handler as a count of 0.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.handler.MessageCountHandler;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

import org.json.JSONException;

/**
 * メッセージ関連
 */
public class ConfitMessageManager extends AsyncTask<Integer, Void, Integer> {

	private Context _context;
	private MessageCountHandler _handler;
	private String _token;

	public ConfitMessageManager(Context context, MessageCountHandler handler) {
		_context = context;
		_handler = handler;
		// A token saved or cleared after construction is not seen by this task.
		_token = GlobalPreferences.getInstance(context).getAttribute("user_token", null);
	}

	/**
	 * Runs off the UI thread. The request goes out even without a token, and any non-200 reply
	 * or bad JSON gives 0.
	 */
	protected Integer doInBackground(Integer... params) {
		// メッセージ数取得
		ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getMessageCountParameter(_token, AppSetting.confitEventCode()));
		if(result.getResponseCode() == HttpURLConnection.HTTP_OK) {
			try {
				return result.getData().getInt("count");	// 未読数

			} catch (JSONException e) {
				Log.d("JSONException","ERROR:" + e);
			}
		}
		return 0;
	}


	protected void onPostExecute(Integer maxMessageCount) {
		// 最新のメッセージ数をセットする
		if (_handler != null) {
			// With a null handler the count is fetched but dropped.
			_handler.setMessageCount(maxMessageCount);
		}
	}

}
