package jp.qualevel.procguide.db;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * DatabaseOpenHelper が DB ファイルの場所とアセットを取得するためのコンテキスト
 */
public final class ContextWrapWrapper extends ContextWrapper {

    /**
     * コンストラクタ
     * @param base 元のコンテキスト
     */
    public ContextWrapWrapper(final Context base) {
        super(base);
    }
}
