/*
 * Records nineteen shares through ShareFileStore, each with its own empty file, then shares gif-5
 * again. It expects getRecent(18) to list the shares newest first, with one entry per id and the
 * oldest dropped. It then runs AssetCache.cleanupRecents and expects only the file of the entry
 * that fell off the list to be deleted.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifItemData;
import com.evtetec.disneygif_goo.service.share.ShareFileStore;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentsTest {
    @Test
    public void recentsKeepEighteenNewestOnePerGifAndTrimOlderFiles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShareFileStore store = new ShareFileStore(app);
        File[] files = new File[19];
        for (int i = 0; i < 19; i++) {
            files[i] = new File(app.getFilesDir(), "gif-" + i + ".gif");
            files[i].createNewFile();
            // Every share uses the same remote URL, so only the id and the local file Uri tell the
            // entries apart.
            store.add(GifItemData.create("gif-" + i, "GIF " + i, "", new URL("http://localhost/assets/gif-01.gif"), false),
                    Uri.fromFile(files[i]));
        }
        // sharing gif-5 again moves it to the front without listing it twice
        store.add(GifItemData.create("gif-5", "GIF 5", "", new URL("http://localhost/assets/gif-01.gif"), false),
                Uri.fromFile(files[5]));

        GifCollectionData recent = store.getRecent(18);
        assertEquals(18, recent.getItems().size());
        assertEquals("gif-5", ((GifItemData) recent.getItems().get(0)).getId());
        assertEquals("gif-18", ((GifItemData) recent.getItems().get(1)).getId());
        // After the reshare the order is 5, then 18 down to 6, then 4, 3, 2, 1, 0. That is 19 ids,
        // so the limit of 18 drops gif-0 and leaves gif-1 at index 17.
        assertEquals("gif-1", ((GifItemData) recent.getItems().get(17)).getId());
        assertEquals(files[18].getPath(), recent.getItems().get(1).getUrl().getPath());

        AssetCache.cleanupRecents(app);
        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
    }
}
