/*
 * Checks that the start-page advert schedule fetched from the server is saved and that the picture
 * whose time window includes the current time is chosen.
 */
package com.fenretix.global.activity.login;

import static org.junit.Assert.assertEquals;

import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.activity.goods.GoodsListActivity;
import com.fenretix.global.utils.shareprefence.StartPagePicShareedpreference;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdPictureManagerTest extends ShopTest {

    @Test
    public void savesTheScheduleAndPicksThePictureWhoseWindowHoldsNow() {
        // any screen with an image fetcher can host the download
        GoodsListActivity screen = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
        // The fetch runs asynchronously, so the test polls until the preferences hold both
        // scheduled pictures before asking for the current URL.
        AdPictureManager.getAdPicturesFromServer(screen);
        TestSupport.idleUntil(() -> StartPagePicShareedpreference.getStartPagePics(screen).size() == 2);

        assertEquals("http://dp.shop.example/zhaieq/img/start1.png", AdPictureManager.getAdPictureUrl(screen));
    }
}
