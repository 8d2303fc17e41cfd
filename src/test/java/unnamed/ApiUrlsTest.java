package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    @Test
    public void urlHoldersTakeTheirHostsFromTheSetting() throws Exception {
        ApiServer server = LocalApiServer.get();
        String origin = server.getOrigin();
        assertEquals(origin, AppConfig2.getApiHost());
        assertEquals(origin + "/im_server", ApiUrls.imServerUrl);
        assertEquals(origin + "/v1/friend/lists.json", ApiUrls.friendListsUrl);
        assertEquals(origin + "/v1/resource/sticker_category.json", ResourceUrls.stickerCategoryUrl);
        assertEquals(origin + "/v1/resource/animation_lists.json", AnimationUrls.animationListUrl);
    }
}
