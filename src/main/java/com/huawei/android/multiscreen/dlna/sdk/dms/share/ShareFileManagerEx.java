package com.huawei.android.multiscreen.dlna.sdk.dms.share;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dms.IShareFileFilter;
import com.huawei.android.multiscreen.dlna.sdk.dms.ShareOperationFlagEnum;
import com.huawei.android.multiscreen.dlna.sdk.dms.ShareStateEnum;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaDmsShareDir;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaDmsShareFile;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The local server's share list: the shared files and whole directories, changed path by path or
 * in a transaction (through OperationList) and kept in an XML file that the server reads.
 */
public class ShareFileManagerEx extends XMLManager
{
    /** The share list file, read by the server when sharing is enabled. */
    public static final String SHARE_XML_NAME = "dlna_share_file_configuration.xml";

    /**
     * Lazily made; getInstance locks the class, the other methods lock the instance.
     */
    private static ShareFileManagerEx instance;

    /**
     * Sorted top shared paths; share() keeps any entry from lying below another.
     */
    private final TreeSet<String> sharedPaths = new TreeSet<String>();

    private final OperationList operations = new OperationList();

    private final ShareFileBuilder builder = new ShareFileBuilder();

    /**
     * True between startTransaction and endTransaction; change() then queues instead of saving.
     */
    private boolean transaction = false;

    /** Accepts paths of existing, readable files and directories. */
    private final IShareFileFilter mShareFileFilterDefault = new IShareFileFilter()
    {
        @Override
        public boolean isValidSharePath(String path)
        {
            // Only readability is checked, and removals pass this filter too, so a path that
            // became unreadable cannot be removed.
            return null != path && path.length() > 0 && new File(path).canRead();
        }
    };

    private IShareFileFilter mShareFileFilterClient;

    private ShareFileManagerEx()
    {
        mSAXHandler = new ShareSAXHandler();
    }

    /** The list file goes with the SDK's current context. */
    private void useCurrentContext()
    {
        mContext = DlnaManager.getInstance().getContext();
    }

    public static synchronized ShareFileManagerEx getInstance()
    {
        if (null == instance)
        {
            instance = new ShareFileManagerEx();
        }
        return instance;
    }

    public IShareFileFilter getmShareFileFilterDefault()
    {
        return mShareFileFilterDefault;
    }

    public void setmShareFileFilterClient(IShareFileFilter filter)
    {
        this.mShareFileFilterClient = filter;
    }

    /** The client's filter decides when one is set, the default one otherwise. */
    public boolean isSharePathValid(String path)
    {
        return (null != mShareFileFilterClient ? mShareFileFilterClient : mShareFileFilterDefault).isValidSharePath(path);
    }

    /**
     * change() is not synchronized itself and relies on these callers holding the lock.
     */
    public synchronized boolean addPath(String path)
    {
        return change(path, ShareOperationFlagEnum.ADD_SHARE_FLAG);
    }

    public synchronized boolean removePath(String path)
    {
        return change(path, ShareOperationFlagEnum.REMOVE_SHARE_FLAG);
    }

    private boolean change(String path, ShareOperationFlagEnum flag)
    {
        if (!isSharePathValid(path))
        {
            return false;
        }
        if (transaction)
        {
            operations.addPathInUpdateList(path, flag);
            return true;
        }
        // Outside a transaction one change is its own transaction, written at once; the result is
        // whether the file was written.
        startTransaction();
        operations.addPathInUpdateList(path, flag);
        return endTransaction();
    }

    public synchronized void startTransaction()
    {
        // Drops changes queued by an earlier transaction that never ended.
        operations.clear();
        transaction = true;
    }

    /** Applies the queued changes in order and saves the list. */
    public synchronized boolean endTransaction()
    {
        transaction = false;
        for (DlnaDmsShareDir dir : operations.copyAndClear().toArray())
        {
            List<String> paths = new ArrayList<String>();
            // A directory shared as a whole applies to its own path; otherwise each of its files
            // applies on its own.
            if (dir.getAllOrPartFlag() == ShareStateEnum.ALL_SHARE_FLAG.getValue())
            {
                paths.add(dir.getPath());
            }
            else
            {
                for (DlnaDmsShareFile file : dir.getShareFiles())
                {
                    paths.add(file.getPath());
                }
            }
            for (String path : paths)
            {
                // Any flag but ADD is treated as a removal.
                if (dir.getOperateFlag() == ShareOperationFlagEnum.ADD_SHARE_FLAG.getValue())
                {
                    share(path);
                }
                else
                {
                    unshare(path);
                }
            }
        }
        // The file is written even when nothing was queued, on the context current at this moment.
        useCurrentContext();
        return writeXMLFile(SHARE_XML_NAME, toXMLString(new ArrayList<String>(sharedPaths)));
    }

    private void share(String path)
    {
        // Already covered by itself or a shared directory above, so nothing changes.
        if (ShareStateEnum.ALL_SHARE_FLAG == getFileShareState(path))
        {
            return;
        }
        // The new path covers entries below it. Example: sharing /a with /a/b listed leaves just
        // /a.
        sharedPaths.removeAll(below(path));
        sharedPaths.add(path);
    }

    /**
     * Drops the path and all below it. A shared directory above it stays shared except for it:
     * the directory gives way to its other children, level by level down to the path.
     */
    private void unshare(String path)
    {
        sharedPaths.removeAll(below(path));
        sharedPaths.remove(path);
        // A copy, since the set changes inside the loop.
        for (String shared : new ArrayList<String>(sharedPaths))
        {
            // The slash keeps /a from counting as a parent of /ab/c.
            if (path.startsWith(shared + "/"))
            {
                sharedPaths.remove(shared);
                String dir = shared;
                while (!dir.equals(path))
                {
                    // next is path cut one level below dir. Example: dir /a, path /a/b/c gives
                    // /a/b, then /a/b/c, where the loop stops.
                    String next = path.substring(0, path.indexOf('/', dir.length() + 1) < 0
                            ? path.length() : path.indexOf('/', dir.length() + 1));
                    // Example: unsharing /a/b/c under shared /a shares /a's other children and
                    // /a/b's, leaving /a/b/c out.
                    for (String child : builder.getAllFilePathsInDir(dir))
                    {
                        if (!child.equals(next))
                        {
                            sharedPaths.add(child);
                        }
                    }
                    dir = next;
                }
            }
        }
    }

    /**
     * Strictly below: the path itself is not in the result.
     */
    private List<String> below(String path)
    {
        List<String> result = new ArrayList<String>();
        for (String shared : sharedPaths)
        {
            if (shared.startsWith(path + "/"))
            {
                result.add(shared);
            }
        }
        return result;
    }

    /** ALL when the path or a directory above it is shared, PART when something below it is. */
    public synchronized ShareStateEnum getFileShareState(String path)
    {
        for (String shared : sharedPaths)
        {
            // Example: with /a shared, /a/b is ALL; with only /a/b shared, /a is PART and /c is
            // NO.
            if (path.equals(shared) || path.startsWith(shared + "/"))
            {
                return ShareStateEnum.ALL_SHARE_FLAG;
            }
        }
        return below(path).isEmpty() ? ShareStateEnum.NO_SHARE_FLAG : ShareStateEnum.PART_SHARE_FLAG;
    }

    /** Reloads the list from its file (sharing was just enabled). */
    public synchronized void updateShareFileFromXML()
    {
        useCurrentContext();
        // Replaces the in-memory list wholesale with the file's entries.
        sharedPaths.clear();
        sharedPaths.addAll(readXMLFile(SHARE_XML_NAME));
    }

    /** Unshares everything. */
    public synchronized boolean cleanShareState()
    {
        sharedPaths.clear();
        // Queued changes go too, but a transaction in progress stays open with an empty queue.
        operations.clear();
        useCurrentContext();
        return writeXMLFile(SHARE_XML_NAME, toXMLString(new ArrayList<String>()));
    }
}
