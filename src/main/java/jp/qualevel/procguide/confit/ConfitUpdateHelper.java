/*
 * Checks the server's update trigger for the configured event against the locally stored update
 * time. It also installs an already downloaded replacement database file over the app's database.
 * The two calls are independent; downloading and unpacking the file happen elsewhere.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.FileUtils;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

import org.json.JSONObject;

/**
 * 大会データ(procguide.db)の更新を扱うクラス
 */
public class ConfitUpdateHelper {

	private Context _context;

	public ConfitUpdateHelper(Context context) {
		_context = context;
	}

	/**
	 * サーバーの更新トリガー({type, updatedAt})を取得する
	 * @return 更新がある場合はトリガー、無い場合(web_update_dateと同じ)や取得できない場合はnull
	 */
	public JSONObject getUpdateStatusData() {
		try {
			CustomHttpClient.Response response = CustomHttpClient.get(
					AppSetting.STATIC_JSON_TRIGGER_URL + AppSetting.confitEventCode());
			if (response.code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			JSONObject data = new JSONObject(response.text());

			Property property = new PropertyDao(_context).findByKey("web_update_date");
			// A missing stored property means no update time was recorded, so the trigger is
			// returned. A missing updatedAt key throws, ends in the catch, and returns null.
			if (property != null && data.getString("updatedAt").equals(property.getValue())) {
				return null;
			}
			return data;
		} catch (Exception e) {
			CrashReport.notify(e);
			Logger.error("ERROR: " + e);
		}
		return null;
	}

	/**
	 * ダウンロード・展開済みの更新DB(UPDATE_SQLITE_FILE_NAME)をprocguide.dbと置き換える
	 */
	public void replaceSQLiteData() throws IOException {
		File src = new File(_context.getFilesDir(), AppSetting.UPDATE_SQLITE_FILE_NAME);
		File dest = new ContextWrapper(_context).getDatabasePath(AppSetting.DB_NAME);
		InputStream in = null;
		try {
			in = new FileInputStream(src);
			FileUtils.createFileWithInputStream(in, dest);
		} finally {
			StreamUtils.close(in);
		}
		// The source file is deleted only after the copy returns; an IOException from opening or
		// copying propagates and leaves the file in place.
		src.delete();
	}
}
