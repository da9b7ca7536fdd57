/*
 * Passes a sync result from any thread to a listener on the main thread, with the boolean packed
 * into a message argument.
 */
package jp.qualevel.procguide.confit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 同期完了をメインスレッドでリスナーへ通知するハンドラ
 */
public class ConfitSyncCallbackHandler extends Handler {

    /**
     * 同期完了リスナー
     */
    public interface OnConfitSyncFinishListener {
        void onConfitSyncFinish(boolean isSuccess);
    }

    private static final int MSG_SYNC_FINISH = 1;

    private OnConfitSyncFinishListener _listener;

    public ConfitSyncCallbackHandler(OnConfitSyncFinishListener listener) {
        super(Looper.getMainLooper());
        _listener = listener;
    }

    /**
     * 同期結果を送る(どのスレッドからでも可)
     * @param isSuccess 成否
     */
    public void sendSyncFinish(boolean isSuccess) {
        // The result travels as arg1, 1 for success and 0 for failure, so no object is attached to
        // the message.
        sendMessage(obtainMessage(MSG_SYNC_FINISH, isSuccess ? 1 : 0, 0));
    }

    @Override
    public void handleMessage(Message msg) {
        // With a null listener the result is dropped without notice.
        if (msg.what == MSG_SYNC_FINISH && _listener != null) {
            _listener.onConfitSyncFinish(msg.arg1 == 1);
        }
    }
}
