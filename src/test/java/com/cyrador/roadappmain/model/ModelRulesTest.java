/*
 * Checks the model rules on plain objects: the missing-item lists of Spot and UserSettings, the
 * text RoadUtils joins them into, the CSV lines built for mail and the rejection of a badly
 * formatted date. Lists keep a fixed item order whatever was set.
 */
package com.cyrador.roadappmain.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrador.roadappmain.AppDriver;
import com.cyrador.roadappmain.exception.RoadException;
import com.cyrador.roadappmain.utils.RoadUtils;

import java.util.Arrays;

import org.junit.Test;

/**
 * The input checks, the mail CSV and the number and date rules that the jobs rest on.
 */
public class ModelRulesTest extends AppDriver {

    @Test
    public void spotChecksListTheSaveItemsThenTheCategoriesInOrder() {
        Spot spot = new Spot();
        // An empty spot misses the three save items; the mail check adds the three categories
        // after them.
        assertEquals(Arrays.asList("画像", "要望箇所", "要望日時"), spot.checkInputInvalidForSave());
        assertEquals(Arrays.asList("画像", "要望箇所", "要望日時", "大分類", "中分類", "小分類"),
                spot.checkInputInvalidForSendMail());

        spot.getSpotImageList().add(new SpotImage());
        spot.setAddress("");
        spot.setDemandAt(new java.util.Date());
        spot.setMediumCategory(new LabelAndValue(1, "歩道", "1"));
        // The empty address still counts as missing and only the medium category is set; the
        // joined text uses 、 inside full-width parentheses.
        assertEquals(Arrays.asList("要望箇所", "大分類", "小分類"), spot.checkInputInvalidForSendMail());
        assertEquals("（要望箇所、大分類、小分類）", RoadUtils.toErrorItemString(spot.checkInputInvalidForSendMail()));
    }

    @Test
    public void settingsCheckListsEachMissingItem() {
        UserSettings settings = new UserSettings("", "06", null, new LabelAndValue(1, "第一小学校区", "1"));
        // The empty name and null post fail while "06" passes as a phone.
        assertEquals(Arrays.asList("氏名", "所属"), settings.checkInputInvalid());
        settings.setTel(null);
        settings.setSchoolBlock(null);
        assertEquals(Arrays.asList("氏名", "電話番号", "所属", "小学校区"), settings.checkInputInvalid());
    }

    @Test
    public void mailCsvDropsSpacesInCategoriesAndQuotesFreeText() {
        UserSettings settings = new UserSettings("山田 花子", "06", new LabelAndValue(1, "見守り 隊", "4"),
                new LabelAndValue(1, "第一 小学校区", "1"));
        // Category labels lose their spaces and show as value:label; the name keeps its space.
        assertEquals("山田 花子,06,4:見守り隊,1:第一小学校区", settings.toMailBody());

        Spot spot = new Spot();
        spot.setDemandAt(RoadUtils.toDate("2025/03/04 05:06"));
        spot.setLargeCategory(new LabelAndValue(1, "交通 安全", "1"));
        spot.setMediumCategory(new LabelAndValue(1, "歩道", "1"));
        spot.setSmallCategory(new LabelAndValue(1, "新設", "1"));
        spot.setLatitude(-34.1234567);
        spot.setLongitude(135.47);
        spot.setAddress("本町 1丁目");
        spot.setDemandDetail("段差");
        // The time splits into date and time fields; -34.1234567 becomes -34.123456, cut rather
        // than rounded, and 135.47 is not padded to six decimals.
        assertEquals("2025/03/04,05:06,1:交通安全,1:歩道,1:新設,-34.123456,135.47,本町 1丁目,段差"
                + System.getProperty("line.separator"), spot.toMailBody());

        settings.setUserName("山田,花子");
        spot.setAddress("本町1丁目,2番");
        spot.setDemandDetail("段差\n\"大\"");
        // A field with a comma, line break or quote is quoted, with inner quotes doubled.
        assertEquals("\"山田,花子\",06,4:見守り隊,1:第一小学校区", settings.toMailBody());
        assertTrue(spot.toMailBody().endsWith(",\"本町1丁目,2番\",\"段差\n\"\"大\"\"\""
                + System.getProperty("line.separator")));
    }

    @Test
    public void storedDatesMustMatchTheFormat() {
        try {
            RoadUtils.toDate("2025-03-04 05:06");
            fail();
        } catch (RoadException expected) {
        }
    }
}
