/*
 * Robolectric tests of a member's profile screen: visit logs, favourites, notifications arriving
 * while it loads, image cost replies, block and report, and spending points on limit and on the
 * full image. Tests build two or three members with app.member or pick a server member with an
 * image, open the profile from Home and check icons, dialogs, server records and point balances.
 * icon reads which drawable resource an ImageView was created from, and stop ends the driver after
 * each test.
 */
package net.md883.cheese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so a state can be
     * compared with an R.drawable id.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) app.view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void viewingAMemberShowsTheProfileAndTheVisitLogListsTheViewer() {
        Member viewer = app.member("Kaori"), viewed = app.member("Emi");
        viewed.introduction = "Walks by the river";
        // Opening the profile is what records the visit the viewed member sees below.
        app.home(viewer).openProfile(viewed);
        assertEquals("日本, 東京都, 目黒区", app.text(R.id.addressText));
        assertEquals("Walks by the river", app.text(R.id.selfIntroduction));

        // As the viewed member, the visit log holds one row naming the viewer.
        app.switchTo(viewed).click(R.id.menuHistory)
                .await(() -> app.shows(VisitLogFragment.class) && app.rows(R.id.listView).size() == 1);
        assertTrue(app.rows(R.id.listView).get(0), app.rows(R.id.listView).get(0).contains("Kaori"));
    }

    @Test
    public void favouriteSwapsTheIconIsListedAndALongPressRemovesIt() {
        Member me = app.member("Kaori"), liked = app.member("Emi");
        app.home(me).openProfile(liked);
        // The icon starts off, and each tap toggles it on, off, then on again, ending as a
        // favourite.
        assertEquals(R.drawable.btn_favorite, icon(R.id.btnFavorite));
        app.click(R.id.btnFavorite).await(() -> icon(R.id.btnFavorite) == R.drawable.btn_favorite_on);
        app.click(R.id.btnFavorite).await(() -> icon(R.id.btnFavorite) == R.drawable.btn_favorite);
        app.click(R.id.btnFavorite).await(() -> icon(R.id.btnFavorite) == R.drawable.btn_favorite_on);

        // The favourites list is reached from the visit log and holds the one member.
        app.click(R.id.btnClose).click(R.id.btnFooterHome).await(() -> app.shows(HomeFragment.class))
                .click(R.id.menuHistory).await(() -> app.shows(VisitLogFragment.class))
                .click(R.id.btnFavoriteList).await(() -> app.shows(FavoriteFragment.class) && app.rows(R.id.listView).size() == 1);
        assertTrue(app.rows(R.id.listView).get(0).contains("Emi"));

        // The list is loaded again from the server after the removal; when that fails, no row stays.
        app.server.replies.put("favorites/getFavorites", "FAILED\t混み合っています。");
        // A long press on the row asks dialogMessage18 before removing it.
        app.press(R.id.listView, 0).await(() -> app.says(R.string.dialogMessage18));
        app.answer(DialogInterface.BUTTON_POSITIVE).await(() -> app.texts().contains("混み合っています。"));
        // The failed reload leaves the list with no child rows.
        app.await(() -> ((ListView) app.view(R.id.listView)).getChildCount() == 0);
        // Overrides are cleared so that the next load gets normal replies.
        app.server.replies.clear();
        // The reopened list, loaded once the loading indicator is gone, is empty, so the removal
        // reached the server.
        app.answer(DialogInterface.BUTTON_POSITIVE).click(R.id.btnFooterBack).await(() -> app.shows(VisitLogFragment.class))
                .click(R.id.btnFavoriteList).await(() -> app.shows(FavoriteFragment.class) && !AppDriver.loading());
        assertTrue(app.rows(R.id.listView).isEmpty());
    }

    @Test
    public void aNotificationTappedWhileAProfileLoadsReplacesItCleanly() {
        Member me = app.member("Kaori"), viewed = app.member("Emi");
        int notice = app.server.addSystemMessage(me.id, "Maintenance tonight");
        // positionOf finds the viewed member in the search grid, and the wait lasts until that
        // member is listed.
        app.home(me).click(R.id.menuSearch).await(() -> app.shows(SearchThumbnailFragment.class) && app.positionOf(viewed) >= 0);
        // The profile is opened and the notification handled while the test holds the server's
        // monitor, so the notification arrives while the profile is still loading.
        synchronized (app.server) {
            app.item(R.id.thumbnailGrid, app.positionOf(viewed)).await(() -> app.shows(ProfileFragment.class));
            // Android hands the running activity the tapped notification.
            ((MainActivity) app.activity).onNewIntent(new Intent().putExtra("messageId", notice).putExtra("type", 3));
            app.await(() -> app.shows(SystemChatFragment.class));
        }
        // The message text is only checked after the monitor is released, once the server can
        // answer.
        app.await(() -> app.text(R.id.systemMessage).equals("Maintenance tonight"));
    }

    @Test
    public void anEmptyImageCostReplyLeavesTheImageShut() {
        // The member found by that nickname is one of the server's members with an image, which
        // gives the image cost request.
        Member me = app.member("Kaori"), pictured = app.server.memberByNickname("ゆうき");
        // An empty reply to the cost request.
        app.server.replies.put("points/getActionPoint", "");
        // Waits until the server has received the query with type=6, then lets the app run for 500
        // ms more.
        app.home(me).openProfile(pictured).await(() -> app.server.queries.stream().anyMatch(q -> q.contains("type=6")));
        long end = System.currentTimeMillis() + 500;
        app.until(() -> System.currentTimeMillis() > end);
        // With no cost known, the image badge stays hidden.
        assertEquals(View.GONE, app.view(R.id.imageBadge).getVisibility());
    }

    @Test
    public void blockAndReportReachTheServerAndTheBlockedMemberLeavesTheNextSearch() {
        Member me = app.member("Kaori"), rude = app.member("Emi"), spam = app.member("Rina");
        app.home(me).openProfile(rude);
        // Reason 0 blocks; after dialogMessage7 and dialogMessage8 the member is blocked.
        app.click(R.id.btnBlock).answer(DialogInterface.BUTTON_POSITIVE) // reason 0: block
                .await(() -> app.says(R.string.dialogMessage7)).answer(DialogInterface.BUTTON_POSITIVE)
                .await(() -> app.says(R.string.dialogMessage8)).answer(DialogInterface.BUTTON_POSITIVE);
        // A blocked member's block button reports.
        app.click(R.id.btnBlock).await(() -> app.says(R.string.dialogMessage39)).answer(DialogInterface.BUTTON_POSITIVE)
                .await(() -> app.says(R.string.dialogMessage40)).answer(DialogInterface.BUTTON_POSITIVE);
        // The reports return the app to search, where the blocked member is no longer listed and
        // the other member still is.
        app.await(() -> app.shows(SearchThumbnailFragment.class) && !((MainActivity) app.activity).thumbnailItems.isEmpty());
        assertTrue(((MainActivity) app.activity).thumbnailItems.stream().noneMatch(t -> t.userId == rude.id));
        assertTrue(((MainActivity) app.activity).thumbnailItems.stream().anyMatch(t -> t.userId == spam.id));

        // Reason 1 of the list reports a member that is not blocked.
        app.item(R.id.thumbnailGrid, app.positionOf(spam)).await(() -> app.shows(ProfileFragment.class)
                && app.text(R.id.nicknameText).equals("Rina"));
        // pick(1) chooses the second reason, which reports without blocking.
        app.click(R.id.btnBlock).pick(1).answer(DialogInterface.BUTTON_POSITIVE)
                .await(() -> app.says(R.string.dialogMessage39)).answer(DialogInterface.BUTTON_POSITIVE)
                .await(() -> app.says(R.string.dialogMessage40));
        // Each report line starts with the reporter's id and the reported member's id, separated
        // by tabs, in the order they were sent.
        List<String> reports = app.server.reports();
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).startsWith(me.id + "\t" + rude.id + "\t"));
        assertTrue(reports.get(1).startsWith(me.id + "\t" + spam.id + "\t"));
    }

    @Test
    public void limitAndFullImageTakeTheirPointsOrGiveThePointDialog() {
        Member me = app.member("Kaori"), pictured = app.server.memberByNickname("ゆうき");
        me.points = 0;
        // A filled image badge shows that the image cost has arrived.
        app.home(me).openProfile(pictured).await(() -> app.text(R.id.imageBadge).length() > 0);

        // The limit costs 50 points (dialogMessage3); with 0 points the point error follows and is
        // declined.
        app.click(R.id.btnLimit).await(() -> app.says(R.string.dialogMessage3, 50))
                .answer(DialogInterface.BUTTON_POSITIVE)
                .await(() -> app.says(R.string.dialogPointErrorMessage)).answer(DialogInterface.BUTTON_NEGATIVE);
        app.click(R.id.thumbnailImage).await(() -> app.says(R.string.dialogPointErrorMessage))
                .answer(DialogInterface.BUTTON_NEGATIVE);
        // A refused limit leaves the icon off.
        assertEquals(R.drawable.btn_limit, icon(R.id.btnLimit));

        synchronized (app.server) {
            me.points = 100;
        }
        // With 100 points the limit succeeds (dialogMessage44) and the icon turns on.
        app.click(R.id.btnLimit).answer(DialogInterface.BUTTON_POSITIVE)
                .await(() -> app.says(R.string.dialogMessage44)).answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.drawable.btn_limit_on, icon(R.id.btnLimit));
        app.click(R.id.thumbnailImage).await(() -> app.shows(ImageViewFragment.class));
        // The viewer's URL is the server base URL plus the member's image path.
        assertEquals(app.server.url() + pictured.image, app.screen().requireArguments().getString("imageUrl"));
        synchronized (app.server) {
            // 100 - 50 for the limit - 5 for the image = 45.
            assertEquals(100 - 50 - 5, me.points);
        }
        app.click(R.id.imageView).await(() -> app.shows(ProfileFragment.class));

        // Opened as the profile opens it, with no image URL, the viewer closes itself.
        ImageViewFragment empty = new ImageViewFragment();
        // An empty imageUrl, which is how the profile opens the viewer when it has no image.
        Bundle args = new Bundle();
        args.putString("imageUrl", "");
        empty.setArguments(args);
        FragmentManager fm = ((FragmentActivity) app.activity).getSupportFragmentManager();
        List<Fragment> destroyed = new ArrayList<>();
        // Records every fragment destroyed in this manager; false means fragments nested in
        // children are not watched.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager m, Fragment f) {
                destroyed.add(f);
            }
        }, false);
        // Added with a back stack entry, so when the viewer closes itself the profile below shows
        // again.
        fm.beginTransaction().add(R.id.container, empty).addToBackStack(null).commit();
        app.await(() -> destroyed.contains(empty));
        assertTrue(app.describe(), app.shows(ProfileFragment.class));
    }
}
