/*
 * Tests member search under Robolectric: the paged thumbnail grid, the list and map views, the
 * search settings, and recovery from a failed page. addMembers adds enough members that paging
 * crosses page boundaries; grid() waits until the search screen is idle and reads user ids from
 * the adapter, and next() scrolls to the end so the next-page button appears. Registered members
 * and provisional ones, created with empty nickname, birth date and address, go through the same
 * paging checks. Server state is read under synchronized(app.server), and failures are forced
 * through the stub server's replies map.
 */
package net.md883.cheese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import model.SearchItem;
import model.ThumbnailItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * JUnit makes a new instance per test method, so each test drives its own AppDriver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.stop();
    }

    private Member taro() {
        // A registered male member in Shinjuku; the nearest-first search later measures from this
        // point.
        return app.server.addMember("Taro", 0, "1990-01-01", "Japan, Tokyo, Shinjuku", 35.69, 139.70);
    }

    /** 25 members more than the 12 of the seed: 37 others, two pages and a bit. */
    private void addMembers() {
        // %02d names them Member01 to Member25; they share sex 1, birth date and position, and
        // differ only by name.
        for (int i = 1; i <= 25; i++) app.server.addMember(String.format("Member%02d", i), 1, "1995-01-01", "Japan, Tokyo, Minato", 35.66, 139.73);
    }

    /** The user ids of the grid's cells, once its search has answered. */
    private List<Integer> grid() {
        // Waiting until the screen shows and no load is pending means the read sees the page that
        // was answered.
        app.await(() -> app.shows(SearchThumbnailFragment.class) && !AppDriver.loading());
        GridView grid = app.view(R.id.thumbnailGrid);
        List<Integer> ids = new ArrayList<>();
        // Ids keep grid order, which the nearest-first check relies on.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) ids.add(((ThumbnailItem) grid.getAdapter().getItem(i)).userId);
        return ids;
    }

    /** Scrolls the grid to its end and taps the next button that then shows. */
    private void next() {
        GridView grid = app.view(R.id.thumbnailGrid);
        // Selecting the last cell scrolls to the end, the condition under which btnNextSearch
        // appears.
        grid.setSelection(grid.getCount() - 1);
        app.await(() -> app.view(R.id.btnNextSearch).getVisibility() == View.VISIBLE).click(R.id.btnNextSearch);
    }

    /** Pages through the grid: 20 cells, then 17 more, then an empty page hides the next button. */
    private List<Integer> pageThroughTheGrid() {
        app.click(R.id.menuSearch);
        // The first page holds 20 cells; next appends the remaining 17 for 37, with no id repeated
        // across pages.
        assertEquals(20, grid().size());
        next();
        List<Integer> ids = grid();
        assertEquals(37, ids.size());
        assertEquals(37, ids.stream().distinct().count());
        // A third request adds nothing, so the list stays identical, order included.
        next();
        assertEquals(ids, grid());
        GridView grid = app.view(R.id.thumbnailGrid);
        grid.setSelection(grid.getCount() - 1);
        // After the empty page, scrolling to the end leaves the next button gone instead of
        // showing it again.
        app.step();
        assertEquals(View.GONE, app.view(R.id.btnNextSearch).getVisibility());
        return ids;
    }

    @Test
    public void thumbnailGridPagesAndACellOpensTheProfile() {
        addMembers();
        app.home(taro());
        List<Integer> ids = pageThroughTheGrid();
        // Cell 30 lies on the second page (indexes 20 to 36), so this checks that appended items
        // open the right member.
        app.item(R.id.thumbnailGrid, 30).await(() -> app.shows(ProfileFragment.class) && app.text(R.id.nicknameText).length() > 0);
        String nickname;
        synchronized (app.server) {
            // The nickname behind id 30 is looked up under the server's lock and must appear in
            // the profile.
            nickname = app.server.members().stream().filter(x -> x.id == ids.get(30)).findFirst().get().nickname;
        }
        assertTrue(app.text(R.id.nicknameText), app.text(R.id.nicknameText).contains(nickname));
    }

    @Test
    public void provisionalGridPagesTheSameWayAndAgainAfterABlock() {
        addMembers();
        // Empty nickname, birth date and address with zero coordinates make a provisional member,
        // which uses the provisionalSearch path.
        app.home(app.server.addMember("", 0, "", "", 0, 0));
        pageThroughTheGrid();
        // A block (report reason 1) starts a fresh search, which pages again.
        app.item(R.id.thumbnailGrid, 0).pick(1).answer(DialogInterface.BUTTON_POSITIVE)
                .await(() -> app.says(R.string.dialogMessage42)).answer(DialogInterface.BUTTON_POSITIVE)
                .await(() -> app.says(R.string.dialogMessage43)).answer(DialogInterface.BUTTON_POSITIVE);
        // The new search has one member fewer: 20 and then 36 rather than 37, as the blocked
        // member is left out.
        assertEquals(20, grid().size());
        next();
        assertEquals(36, grid().size());
    }

    /** A next page that fails can be asked for again, and then comes. */
    private void aFailedPageIsAskedForAgain(String path) {
        app.click(R.id.menuSearch);
        assertEquals(20, grid().size());
        // The FAILED reply makes the next-page request show the server's message; the map is
        // cleared before dismissing so the retry is answered normally.
        app.server.replies.put(path, "FAILED\t混み合っています。");
        next();
        assertEquals("混み合っています。", app.message());
        app.server.replies.clear();
        app.answer(DialogInterface.BUTTON_POSITIVE);
        next();
        List<Integer> ids = grid();
        // More than 20 ids with no duplicate shows the retry appended the page, each member once.
        assertTrue(ids.size() > 20);
        assertEquals(ids.size(), ids.stream().distinct().count());
    }

    @Test
    public void aFailedNextPageIsAskedForAgainByBothKindsOfMember() {
        addMembers();
        app.home(taro());
        // A registered member pages through thumbnailSearch, a provisional one through
        // provisionalSearch.
        aFailedPageIsAskedForAgain("users/thumbnailSearch");
        // switchTo logs a new provisional member in before the second run.
        app.switchTo(app.server.addMember("", 0, "", "", 0, 0));
        aFailedPageIsAskedForAgain("users/provisionalSearch");
    }

    @Test
    public void listAndMapShowEachMemberRight() {
        app.home(taro());
        app.click(R.id.menuSearch).await(() -> app.shows(SearchThumbnailFragment.class));
        app.click(R.id.btnSearchList).await(() -> app.shows(SearchListFragment.class) && !AppDriver.loading());
        ListView list = app.view(R.id.searchList);
        // Rows appear only after a layout pass, hence the separate wait on child views.
        app.await(() -> list.getChildCount() > 0);
        // Last login first: ゆうき logged in 2 minutes ago.
        Member first = app.server.memberByNickname("ゆうき");
        View row = list.getChildAt(0);
        // Without addMembers the list holds the 12 seeded members; Taro is not among them.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("ゆうき", ((TextView) row.findViewById(R.id.nickName)).getText().toString());
        // The age text is built from textAgeValue with the server's age, so row and member must
        // agree.
        assertEquals(app.activity.getString(R.string.textAgeValue, first.age()), ((TextView) row.findViewById(R.id.age)).getText().toString());
        assertEquals(first.introduction, ((TextView) row.findViewById(R.id.selfIntroduction)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        // Thumbnails load asynchronously; a BitmapDrawable appears once the image has arrived.
        app.await(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        // imageUrl is the server's base URL plus the member's image path; the next line shows a
        // member without image gets an empty string, not the base URL.
        assertEquals(app.server.url() + first.image, ((SearchItem) list.getAdapter().getItem(0)).imageUrl);
        assertEquals("", ((SearchItem) list.getAdapter().getItem(6)).imageUrl); // あやか has no image
        app.item(R.id.searchList, 0).await(() -> app.shows(ProfileFragment.class) && app.text(R.id.nicknameText).contains("ゆうき"));
        app.click(R.id.btnFooterBack).await(() -> app.shows(SearchListFragment.class));

        app.click(R.id.btnSearchMap).await(() -> app.shows(SearchMapFragment.class) && !AppDriver.loading());
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) app.screen().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(x -> map[0] = x);
        // More than one marker means member markers were added beyond the own-place one.
        app.await(() -> map[0] != null && map[0].getMarkers().size() > 1);
        // Own place, then one marker for each member with a place (なつみ has none).
        List<Marker> markers = map[0].getMarkers();
        // 12 markers: the own place plus 11 members, the 12 seeded ones minus なつみ.
        assertEquals(12, markers.size());
        // The first marker is the own place and is skipped; each other one is matched by title,
        // with the member id as snippet and the exact coordinates.
        for (Marker marker : markers.subList(1, markers.size())) {
            Member member = app.server.memberByNickname(marker.getTitle());
            assertNotNull(marker.getTitle(), member);
            assertEquals(String.valueOf(member.id), marker.getSnippet());
            assertEquals(member.latitude, marker.getPosition().latitude, 1e-9);
            assertEquals(member.longitude, marker.getPosition().longitude, 1e-9);
        }
        assertTrue(markers.stream().noneMatch(x -> "なつみ".equals(x.getTitle())));
        Marker sakura = markers.stream().filter(x -> "さくら".equals(x.getTitle())).findFirst().get();
        // clickInfoWindow returns the info window's view, which shows the nickname, and the click
        // leads to that profile.
        View window = map[0].clickInfoWindow(sakura);
        assertEquals("さくら", ((TextView) window.findViewById(R.id.nickName)).getText().toString());
        app.await(() -> app.shows(ProfileFragment.class) && app.text(R.id.nicknameText).contains("さくら"));
    }

    @Test
    public void searchSettingsFilterOrderAndLimitTheSearch() {
        Member m = taro();
        app.home(m);
        app.click(R.id.menuSearch);
        grid();
        // Female, 20 to 30, with a photo.
        app.click(R.id.btnSearchSetting).await(() -> app.shows(SearchSettingFragment.class));
        app.item(R.id.listView, 1).pick(2).answer(DialogInterface.BUTTON_POSITIVE);
        app.item(R.id.listView, 2).await(() -> AppDriver.dialog() != null);
        // ageSelect1 is the ranged option; its two fields are then filled directly.
        AppDriver.dialog().findViewById(R.id.ageSelect1).performClick();
        ((TextView) AppDriver.dialog().findViewById(R.id.age1)).setText("20");
        ((TextView) AppDriver.dialog().findViewById(R.id.age2)).setText("30");
        app.answer(DialogInterface.BUTTON_POSITIVE);
        app.item(R.id.listView, 5).pick(1).answer(DialogInterface.BUTTON_POSITIVE);
        app.click(R.id.btnSearch);
        List<Integer> expected;
        synchronized (app.server) {
            // The expected ids apply the same filters to the server's data: registered others with
            // sex 1, age 20 to 30 inclusive and a non-empty image, compared sorted as order is not
            // checked here.
            expected = app.server.members().stream().filter(x -> x != m && x.registered() && x.sex == 1
                    && x.age() >= 20 && x.age() <= 30 && !x.image.isEmpty()).map(x -> x.id).sorted().collect(Collectors.toList());
        }
        // At least two matches keep the check from passing on an empty or one-item result.
        assertTrue(expected.size() >= 2);
        assertEquals(expected, grid().stream().sorted().collect(Collectors.toList()));

        // Any sex, age and photo; nearest first, within 10 km of Shinjuku.
        app.click(R.id.btnSearchSetting).await(() -> app.shows(SearchSettingFragment.class));
        // Choice 0 on row 1, ageSelect0 and choice 0 on row 5 lift the filters; the choices on
        // rows 0 and 4 then set the order and distance.
        app.item(R.id.listView, 1).pick(0).answer(DialogInterface.BUTTON_POSITIVE);
        app.item(R.id.listView, 2).await(() -> AppDriver.dialog() != null);
        AppDriver.dialog().findViewById(R.id.ageSelect0).performClick();
        app.answer(DialogInterface.BUTTON_POSITIVE);
        app.item(R.id.listView, 5).pick(0).answer(DialogInterface.BUTTON_POSITIVE);
        app.item(R.id.listView, 0).pick(1).answer(DialogInterface.BUTTON_POSITIVE);
        app.item(R.id.listView, 4).pick(2).answer(DialogInterface.BUTTON_POSITIVE);
        app.click(R.id.btnSearch);
        List<Integer> nearest = new ArrayList<>();
        // Six seeded members in expected distance order; grid() keeps order, so the comparison is
        // not sorted.
        for (String name : new String[]{"ゆい", "さくら", "あやか", "ゆうき", "けんた", "たくや"}) nearest.add(app.server.memberByNickname(name).id);
        assertEquals(nearest, grid());

        // A search that costs more points than the member has opens the point dialog.
        synchronized (app.server) {
            // A cost of 50 under key 1, against 10 points, makes the next search unaffordable.
            app.server.costs.put(1, 50);
            m.points = 10;
        }
        app.click(R.id.btnSearchSetting).await(() -> app.shows(SearchSettingFragment.class)
                && app.view(R.id.searchBadge).getVisibility() == View.VISIBLE);
        app.click(R.id.btnSearch).await(() -> AppDriver.dialog() != null);
        assertEquals(app.activity.getString(R.string.dialogPointErrorMessage), app.message());
        synchronized (app.server) {
            // Points stay at 10: the refused search charges nothing.
            assertEquals(10, m.points);
        }
    }
}
