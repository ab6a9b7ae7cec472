/*
 * Drives the data manager from the test base directly, with no screen, and checks five things: the
 * seeded lookup tables, how update treats images and unset categories, the removal of images with
 * their spots, reading a large table, and the stored user settings. Each test writes rows through
 * the manager and reads them back with the manager's lookups. Only the listing test writes raw
 * SQL, through a fresh SpotDao. spotWithImages is the shared setup: it numbers images from the
 * spot itself and saves them with the image flag on.
 */
package com.cyrador.roadappmain.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import com.cyrador.roadappmain.AppDriver;
import com.cyrador.roadappmain.exception.RoadException;
import com.cyrador.roadappmain.model.LabelAndValue;
import com.cyrador.roadappmain.model.Spot;
import com.cyrador.roadappmain.model.SpotImage;
import com.cyrador.roadappmain.model.UserSettings;

import java.util.List;

import org.junit.Test;

/**
 * The database behind every job, and the settings kept beside it.
 */
public class SpotDaoTest extends AppDriver {

    /**
     * Builds a spot with count one-byte images, where image i holds the single byte i, so a test
     * can tell which image survived by reading that byte back. Each number comes from
     * getNextSpotImageNo just before its add, so numbers follow list order.
     */
    private Spot spotWithImages(int count) {
        Spot spot = manager.newSpot();
        for (int i = 0; i < count; i++) {
            SpotImage image = new SpotImage();
            image.setNo(spot.getNextSpotImageNo());
            image.setData(new byte[] {(byte) i});
            spot.getSpotImageList().add(image);
        }
        // The true flag is what writes the image list to the store; the next test shows that false
        // leaves stored images as they were.
        manager.update(spot, true);
        return spot;
    }

    @Test
    public void seededListsAreNumberedInOrderWithAnAddressPerSchoolBlock() {
        List<LabelAndValue> blocks = manager.getSchoolBlocks();
        for (int i = 0; i < blocks.size(); i++) {
            assertEquals(String.valueOf(i + 1), blocks.get(i).getValue());
            assertEquals("block" + (i + 1) + "@example.jp", manager.getMailAddress(blocks.get(i).getId()).getAddress());
        }
        // toString joins a seeded entry's value and label with a colon, the same form the posts
        // and school blocks show.
        assertEquals("2:2回目", manager.getDemandCount("2").toString());
        assertEquals(3, manager.getLargeCategories().size());
        assertEquals(4, manager.getSmallCategories().size());
    }

    @Test
    public void updateKeepsImagesUnlessAskedAndKeepsUnsetCategories() {
        Spot spot = spotWithImages(2);
        spot.setLargeCategory(manager.getLargeCategory("2"));
        spot.setAddress("本町");
        manager.update(spot, false);

        // The category is cleared and the first image dropped only in memory, then saved with
        // false; the store must keep both, because a null category keeps the stored one and false
        // leaves images alone.
        spot.setLargeCategory(null);
        spot.getSpotImageList().remove(0);
        manager.update(spot, false);
        Spot stored = storedSpot(spot.getId());
        assertEquals("2", stored.getLargeCategory().getValue());
        assertEquals("本町", stored.getAddress());
        assertEquals(2, stored.getSpotImageList().size());

        // With true, the in-memory list replaces the stored images; one image is left, the one
        // holding byte 1.
        manager.update(spot, true);
        List<SpotImage> images = storedSpot(spot.getId()).getSpotImageList();
        assertEquals(1, images.size());
        // Byte 1 shows that the second image survived, since image i holds byte i.
        assertEquals(1, manager.getSpotImageDataById(images.get(0).getId())[0]);
    }

    @Test
    public void deletingASpotOrAllSpotsTakesTheirImages() {
        Spot gone = spotWithImages(1);
        Spot kept = spotWithImages(1);
        // The id is read from the in-memory image after spotWithImages has saved it.
        long goneImage = gone.getSpotImageList().get(0).getId();
        manager.removeSpot(gone);
        // A removed spot's image data reads back null, unlike unknown posts or mail addresses,
        // which throw.
        assertNull(manager.getSpotImageDataById(goneImage));
        assertEquals(1, manager.getAllSpots().size());

        long keptImage = kept.getSpotImageList().get(0).getId();
        manager.removeAllSpots();
        assertEquals(0, manager.getAllSpots().size());
        assertNull(manager.getSpotImageDataById(keptImage));
    }

    @Test
    public void listingReadsEverySpotWithItsCategory() {
        // The 4000 rows, each with a 200-character detail, are written with raw SQL in one
        // transaction, and this helper connection is closed before the manager reads.
        SQLiteDatabase db = new SpotDao(app).getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < 4000; i++) {
            db.execSQL("insert into spot (demand_at, medium_category_id, demand_detail) values (?, ?, ?)",
                    new Object[] {"2026/12/01 10:00", "2", new String(new char[200]).replace('\0', '道')});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        List<Spot> spots = manager.getAllSpots();
        assertEquals(4000, spots.size());
        // The last row still carries its medium category, looked up from the stored value "2".
        assertEquals("2", spots.get(3999).getMediumCategory().getValue());
    }

    @Test
    public void unknownKeysThrow() {
        try {
            // fail() is reached only if no RoadException came, so returning null for an unknown
            // key would fail the test.
            manager.getPost("9");
            fail();
        } catch (RoadException expected) {
        }
        try {
            manager.getMailAddress(99);
            fail();
        } catch (RoadException expected) {
        }
    }

    @Test
    public void settingsKeepTheStoredPostWhenNoneIsGiven() {
        manager.update(new UserSettings("山田", "06", manager.getPost("4"), manager.getSchoolBlock("1")));
        // A null post and school block keep the stored ones, while the name and phone are
        // replaced.
        manager.update(new UserSettings("佐藤", "07", null, null));
        UserSettings settings = manager.getUserSettings();
        assertEquals("佐藤", settings.getUserName());
        assertEquals("4:見守り隊", settings.getPost().toString());
        assertEquals("1:第一小学校区", settings.getSchoolBlock().toString());
    }
}
