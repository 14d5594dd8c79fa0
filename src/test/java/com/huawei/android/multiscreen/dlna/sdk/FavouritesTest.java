/*
 * Drives MyFavoriteManager through two transactions, one committed and one cancelled. It compares
 * pending and committed share states and the favourites list along the way. Finally it parses the
 * saved XML with ShareSAXHandler to confirm that only the committed path was written.
 */
package com.huawei.android.multiscreen.dlna.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.android.multiscreen.dlna.sdk.dms.ShareStateEnum;
import com.huawei.android.multiscreen.dlna.sdk.dms.share.ShareSAXHandler;
import com.huawei.android.multiscreen.dlna.sdk.util.favorite.MyFavoriteManager;
import com.huawei.android.multiscreen.dlna.sdk.util.favorite.MyFavoriteXMLManager;
import java.io.File;
import javax.xml.parsers.SAXParserFactory;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void keepsFavouritesInTransactionsAndSavesThem() throws Exception {
        StandIn.fresh();
        MyFavoriteManager favourites = new MyFavoriteManager();
        favourites.startTransaction();
        favourites.addPath("/sdcard/DCIM/a.jpg");
        favourites.addPath("/sdcard/DCIM/b.mp4");
        // Removing a path added in the same transaction drops it before the commit, leaving only
        // b.
        favourites.removePath("/sdcard/DCIM/a.jpg");
        // Inside a transaction, the pending state already marks b as shared, while the committed
        // state does not until endTransaction.
        assertEquals(ShareStateEnum.ALL_SHARE_FLAG, favourites.getTransactionFileShareState("/sdcard/DCIM/b.mp4"));
        assertEquals(ShareStateEnum.NO_SHARE_FLAG, favourites.getFileShareState("/sdcard/DCIM/b.mp4"));
        assertTrue(favourites.endTransaction());
        assertEquals("[/sdcard/DCIM/b.mp4]", favourites.getFavorite().toString());

        favourites.startTransaction();
        favourites.addPath("/sdcard/DCIM/c.jpg");
        // Cancelling discards c, so the committed list still holds only b.
        favourites.cancelTransaction();
        assertEquals("[/sdcard/DCIM/b.mp4]", favourites.getFavorite().toString());

        // The saved list is in the app's files directory under FAVORITE_XML_NAME.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), MyFavoriteXMLManager.FAVORITE_XML_NAME);
        ShareSAXHandler reader = new ShareSAXHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(saved, reader);
        assertEquals("[/sdcard/DCIM/b.mp4]", reader.getPaths().toString());
    }
}
