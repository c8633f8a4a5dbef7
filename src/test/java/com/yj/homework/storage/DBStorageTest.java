package com.yj.homework.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yj.homework.YJApplication;

import org.junit.Test;

import java.util.List;

/** The queue of original pictures that ServicePicUploader uploads (AppTest drops the app's singletons after it). */
public class DBStorageTest extends com.yj.homework.AppTest {

    @Test
    public void queuedPictureIsRetriedUntilTheLimitThenSkipped() {
        DBStorage db = DBStorage.getInstance(YJApplication.CTX);
        assertEquals(-1, db.insertPicCache("", "7", 1, 1, 3));
        assertTrue(db.insertPicCache("/sdcard/p1.jpg", "7", 1, 2, 31) > 0);

        List<DBStorage.PicCacheStore> queue = db.loadPicCacheToUpload();
        assertEquals(1, queue.size());
        assertEquals("7", queue.get(0).hwkid);
        assertEquals(2, queue.get(0).page);
        assertEquals(31, queue.get(0).sublogid);

        for (int i = 0; i < DBStorage.MAX_PIC_RETRY - 1; i++) {
            db.increasePicRetry("/sdcard/p1.jpg");
        }
        assertEquals(DBStorage.MAX_PIC_RETRY - 1, db.loadPicCacheToUpload().get(0).retry);
        db.increasePicRetry("/sdcard/p1.jpg");
        assertTrue(db.loadPicCacheToUpload().isEmpty());
        assertTrue(db.containPic("/sdcard/p1.jpg"));

        db.removePicCache("/sdcard/p1.jpg");
        assertFalse(db.containPic("/sdcard/p1.jpg"));
    }
}
