/*
 * Declares a favourites list of paths with per-name share states, plus a transaction that
 * startTransaction opens and endTransaction or cancelTransaction closes.
 */
package com.huawei.android.multiscreen.dlna.sdk.util.favorite;

import com.huawei.android.multiscreen.dlna.sdk.dms.ShareStateEnum;
import java.util.List;

/**
 * The favourites list, with transactions.
 */
public interface IMyFavoriteManager
{
    boolean addPath(String path);

    boolean removePath(String path);

    void clear();

    ShareStateEnum getFileShareState(String name);

    ShareStateEnum getTransactionFileShareState(String name);

    List<String> getFavorite();

    void startTransaction();

    boolean endTransaction();

    void cancelTransaction();
}
