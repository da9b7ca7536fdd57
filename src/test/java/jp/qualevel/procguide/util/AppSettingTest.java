/*
 * Robolectric tests of AppSetting's static accessors against the bundled resources, plus one check
 * of the tile layout SessionBoothMapParam gives for map 1.
 */
package jp.qualevel.procguide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.qualevel.procguide.model.SessionBoothMapParam;
import jp.qualevel.procguide.neurology2022.R;

/**
 * AppSetting が res/raw/app_setting_raw.xml から一覧とフラグを読むことの確認。
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    @Test
    public void topMenuListHasSectionsAndMenus() {
        List<String> menu = Arrays.asList(AppSetting.topMenuList());
        // The first entry comes back with its leading "!" as written, not stripped.
        assertEquals("!イベント情報", menu.get(0));
        assertTrue(menu.contains("マイスケジュール"));
        assertTrue(menu.contains("GoToExternalWebsite-0"));
    }

    @Test
    public void sessionMenuDropsDateAndPlaceWhenHidden() {
        // With false, the five ids come in this order; true removes only the per-date and
        // per-place entries and keeps the others in the same order.
        assertEquals(Arrays.asList(R.string.program_list_eachprogram, R.string.program_list_eachcategory,
                R.string.program_list_eachdate, R.string.program_list_eachplace, R.string.program_list_allsession),
                AppSetting.sessionCategoryMenuListIds(false));
        assertEquals(Arrays.asList(R.string.program_list_eachprogram, R.string.program_list_eachcategory,
                R.string.program_list_allsession), AppSetting.sessionCategoryMenuListIds(true));
        assertEquals(4, AppSetting.sessionTabList(false).size());
    }

    @Test
    public void searchAndExhibitorListsResolve() {
        int[] ids = AppSetting.searchMenuList();
        // Six ids are expected, and none may be 0, which is never a valid Android resource id.
        assertEquals(6, ids.length);
        for (int id : ids) {
            assertNotEquals(0, id);
        }
        assertEquals(Arrays.asList(R.string.exhibitor_exhibition_all, R.string.exhibitor_eachcategory,
                R.string.exhibitor_eachzone), AppSetting.exhibitorDetailCategoryListIds());
        assertTrue(Arrays.asList(AppSetting.searchAdvancedList()).contains(AppSetting.LIST_ITEM_SEARCH_KEYWORD));
        assertTrue(Arrays.asList(AppSetting.exhibitorSearchList()).contains(AppSetting.LIST_ITEM_SEARCH_EXHIBITOR_ZONE));
    }

    @Test
    public void flagsFollowTheirRules() {
        assertTrue(AppSetting.appUseLogin());
        // app_timetable_color は "1" のときにカテゴリ別の色分けになる
        assertTrue(AppSetting.isTimetableColorByCategory());
        assertTrue(AppSetting.showScheduleNumberWithList());
        assertTrue(AppSetting.showLikeButton());
        assertEquals(5, AppSetting.bannerDuration());
        // The platform ARN has to end with the event code, so the two settings must change
        // together.
        assertTrue(AppSetting.platformArn().endsWith(AppSetting.confitEventCode()));
    }

    @Test
    public void mapOneIsFiveByFiveTiles() {
        SessionBoothMapParam param = new SessionBoothMapParam();
        // 地図番号 0 は 1 番として扱われる
        param.setParams(0);
        assertEquals("map_files/map-", param.mapDir);
        // Map 1 is cut into 5 by 5 parts of 200 by 163 px, 1000 by 815 px in all.
        assertEquals(200, param.mapPartWidth);
        assertEquals(163, param.mapPartHeight);
        assertEquals(5, param.widthPartCount);
        assertEquals(5, param.heightPartCount);
    }
}
