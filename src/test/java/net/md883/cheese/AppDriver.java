package net.md883.cheese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Member;
import stubserver.StubServer;

/**
 * Runs the app as Android would under Robolectric, against the stand-in server on 127.0.0.1:
 * starts StartupActivity, follows the activities it starts and lets the main looper run.
 */
class AppDriver {

    /**
     * Given to Android as ANDROID_ID. home() sets it on a member so the server links that member
     * to this device.
     */
    static final String DEVICE = "0123456789abcdef";

    final StubServer server;
    Activity activity;
    /** Every intent that the app started, in order (views of URLs, pickers, activities). */
    final List<Intent> started = new ArrayList<>();
    private long lastStep = System.currentTimeMillis();

    AppDriver() {
        // Port 0 lets the server pick a free port. The app gets the server's URL through the
        // cheese.api property, which stop() clears.
        server = StubServer.start(0);
        System.setProperty("cheese.api", server.url());
    }

    /** A device as Android gives it: its ANDROID_ID identifies it to the server. */
    AppDriver launch() {
        // Set before the activity is built, since setup() runs its create, start and resume at
        // once.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        return this;
    }

    /** Runs the main looper, following started activities, until the condition holds (or 20 s). */
    boolean until(BooleanSupplier done) {
        // A wall-clock budget of 20 s; each step sleeps 20 ms, so about 1000 steps at most.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            step();
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /** Lets the main looper run, its clock moving with the time that passed since the last step. */
    void step() {
        long now = System.currentTimeMillis();
        // The looper's clock advances by the real time that passed, so delayed posts fire about
        // when they would on a device. Math.max keeps it from going back if the clock moves back.
        shadowOf(Looper.getMainLooper()).idleFor(Math.max(0, now - lastStep), TimeUnit.MILLISECONDS);
        lastStep = now;
        // At most one started intent is taken per step. All are recorded, but only intents naming
        // a component build the next activity; URL views and pickers are only recorded.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) started.add(next);
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            // The pause lets the server and network threads answer, and gives the next step its
            // elapsed time.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** As until, failing with the screen's description when the condition never holds. */
    AppDriver await(BooleanSupplier done) {
        if (!until(done)) throw new AssertionError("not reached: " + describe());
        return this;
    }

    /** A registered member (female, Tokyo, 500 points) on the server. */
    Member member(String nickname) {
        return server.addMember(nickname, 1, "1994-05-06", "日本, 東京都, 目黒区", 35.64, 139.70);
    }

    /** Starts the app as the given registered member's device and waits for Home with its values. */
    AppDriver home(Member m) {
        m.device = DEVICE;
        launch();
        // Home is reached only once points are shown, that is, once the member's values have
        // loaded.
        return await(() -> shows(HomeFragment.class) && text(R.id.pointText).length() > 0);
    }

    <T extends View> T view(int id) {
        T v = activity.findViewById(id);
        if (v == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + ": " + describe());
        return v;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the view, then lets the app run one step. */
    AppDriver click(int id) {
        view(id).performClick();
        step();
        return this;
    }

    AppDriver type(int id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    /** Taps a button of the showing dialog (DialogInterface.BUTTON_POSITIVE ...). */
    AppDriver answer(int which) {
        AlertDialog d = await(() -> dialog() != null).dialog();
        d.getButton(which).performClick();
        step();
        return this;
    }

    /** Taps the item at this position of the showing dialog's list. */
    AppDriver pick(int position) {
        return tap(await(() -> dialog() != null).dialog().getListView(), position);
    }

    Fragment screen() {
        if (!(activity instanceof FragmentActivity)) return null;
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    boolean shows(Class<?> cls) {
        return cls.isInstance(screen());
    }

    static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest alert dialog is considered, and only while it is showing.
        return d != null && d.isShowing() ? d : null;
    }

    /** Whether the latest dialog (the progress dialog while a request runs) still shows. */
    static boolean loading() {
        // Any kind of dialog counts here, not only alert dialogs.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
    }

    /** The visible texts of the screen, and of a showing dialog. */
    String texts() {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        AlertDialog d = dialog();
        // The dialog's texts follow the screen's, after the "| dialog: " marker.
        if (d != null) collect(d.getWindow().getDecorView(), sb.append("| dialog: "));
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden views and their children are skipped. Newlines become spaces so that each text
        // stays on one line of the description.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    String describe() {
        Fragment f = screen();
        return activity.getClass().getSimpleName() + (f == null ? "" : " / " + f.getClass().getSimpleName())
                + ": " + texts();
    }

    void stop() {
        server.stop();
        System.clearProperty("cheese.api");
    }

    /** From Home, opens the search grid and taps the member's thumbnail; waits for the member's profile. */
    AppDriver openProfile(Member m) {
        click(R.id.menuSearch);
        await(() -> shows(SearchThumbnailFragment.class) && positionOf(m) >= 0);
        // The position is looked up again after the wait, since the grid may have reloaded.
        item(R.id.thumbnailGrid, positionOf(m));
        return await(() -> shows(ProfileFragment.class) && text(R.id.nicknameText).equals(m.nickname));
    }

    /** The position of the member in the search grid's results, -1 when it is not there. */
    int positionOf(Member m) {
        List<model.ThumbnailItem> items = ((MainActivity) activity).thumbnailItems;
        for (int i = 0; i < items.size(); i++) if (items.get(i).userId == m.id) return i;
        return -1;
    }

    /** Taps the item at this position of the screen's list or grid. */
    AppDriver item(int listId, int position) {
        return tap(view(listId), position);
    }

    private AppDriver tap(android.widget.AdapterView<?> list, int position) {
        // The row is built fresh from the adapter, and the listener gets the same position and id
        // that a tap would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        step();
        return this;
    }

    /** The visible texts of the item at this position of the screen's list or grid, as its adapter draws it. */
    String row(int listId, int position) {
        return rows(listId).get(position);
    }

    /** Long-presses the item at this position of the screen's list or grid. */
    AppDriver press(int listId, int position) {
        android.widget.AdapterView<?> list = view(listId);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
        step();
        return this;
    }

    /** The visible texts of each item of the screen's list or grid, scrolled off or not. */
    List<String> rows(int listId) {
        android.widget.AdapterView<?> list = view(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            // Rows come from the adapter rather than from the children, since a list only holds
            // views for visible items.
            collect(list.getAdapter().getView(i, null, list), sb);
            rows.add(sb.toString().trim());
        }
        return rows;
    }

    /** The app on the member's own phone: the preferences that a run left are gone, then as home(m). */
    AppDriver switchTo(Member m) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        synchronized (server) {
            Member before = server.memberByUid(CheeseUtils.getPrefString(app, "PREFS", "UID"));
            // The device is taken from the previous member, so the server links DEVICE only to m
            // after home(m).
            if (before != null) before.device = "";
        }
        // commit() rather than apply(), so the prefs are empty before the app starts again.
        app.getSharedPreferences("PREFS", android.content.Context.MODE_PRIVATE).edit().clear().commit();
        return home(m);
    }

    /** Answers the document picker (ActivityResultContracts.OpenDocument) that the app just opened with a file holding these bytes,
     *  streamed by the provider, or else served from the file itself (PickedFiles.openFile). */
    AppDriver pickImage(byte[] png, boolean streamed) {
        await(() -> !started.isEmpty() && Intent.ACTION_OPEN_DOCUMENT.equals(started.get(started.size() - 1).getAction()));
        Intent picker = started.get(started.size() - 1);
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "picked");
        dir.mkdirs();
        // Named after the number of files already picked (picked0.png, then picked1.png ...), so
        // each pick gets a new file.
        java.io.File file = new java.io.File(dir, "picked" + dir.list().length + ".png");
        try {
            java.nio.file.Files.write(file.toPath(), png);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        Robolectric.setupContentProvider(PickedFiles.class, PickedFiles.AUTHORITY);
        android.net.Uri uri = new android.net.Uri.Builder().scheme("content").authority(PickedFiles.AUTHORITY).appendPath(file.getName()).build();
        // Streamed in two parts, as a provider that streams documents hands them over: available() tells of the first only.
        if (streamed) shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.SequenceInputStream(
                new java.io.ByteArrayInputStream(png, 0, png.length / 2), new java.io.ByteArrayInputStream(png, png.length / 2, png.length - png.length / 2)));
        // Delivered as the picker's OK result, with the document's content URI as data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        step();
        return this;
    }

    /** The documents that pickImage hands the app, as a document provider serves them. */
    public static class PickedFiles extends android.content.ContentProvider {
        static final String AUTHORITY = "net.md883.cheese.test.picked";

        private java.io.File file(android.net.Uri uri) {
            return new java.io.File(new java.io.File(getContext().getFilesDir(), "picked"), uri.getLastPathSegment());
        }

        @Override public boolean onCreate() {
            return true;
        }

        @Override public String getType(android.net.Uri uri) {
            // For example, "picked0.png" gives "image/png".
            return java.net.URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
        }

        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(
                    new String[]{android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            // SIZE is the file's full length, whichever way the bytes are then served.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), file(uri).length()});
            return cursor;
        }

        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(file(uri), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // The provider only serves reads; writes change nothing.
            return null;
        }

        @Override public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The message of the showing dialog, waiting for one to show. */
    String message() {
        // The message view of an AlertDialog.
        return ((TextView) await(() -> dialog() != null).dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Whether a dialog shows with this string of the app's. */
    boolean says(int id, Object... args) {
        // Formatted with the same arguments the app would use, in the activity's language.
        return dialog() != null && texts().contains(activity.getString(id, args));
    }

    /** The device with location granted, and this place as its last known one. */
    AppDriver locatedAt(double latitude, double longitude) {
        granted();
        locations().setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, place(latitude, longitude));
        return this;
    }

    private static void granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static org.robolectric.shadows.ShadowLocationManager locations() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class));
    }

    private static android.location.Location place(double latitude, double longitude) {
        android.location.Location place = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        // Without it the fix's time stays 0.
        place.setTime(System.currentTimeMillis());
        return place;
    }

    /**
     * Taps the area field with location granted and no place known yet; while the app waits for a fix,
     * location goes off, then comes back with a fix at this place.
     */
    AppDriver areaWhileLocationGoesOffThenFixesAt(double latitude, double longitude) {
        granted();
        // GPS on, so the tap starts waiting for a fix rather than finding location off.
        locations().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        click(R.id.addressText);
        locations().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        locations().setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        // A step with both providers off, so the app sees location go off while it waits.
        step();
        locations().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Delivered to the listeners still registered; with no step in between, only a wait kept
        // through the outage receives it.
        locations().simulateLocation(place(latitude, longitude));
        step();
        return this;
    }

    /** How many global layout listeners the screen's content holds (the app's keyboard listeners among them). */
    int layoutListeners() {
        // Android's private listener list, read by reflection. It is null until a first listener
        // is added, which counts as 0.
        Object listeners = org.robolectric.util.ReflectionHelpers.getField(
                activity.findViewById(android.R.id.content).getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return listeners == null ? 0 : org.robolectric.util.ReflectionHelpers.<Integer>callInstanceMethod(listeners, "size");
    }

    /** A small valid PNG (4 x 4, red), as a picker would hand over. */
    static byte[] png() throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // 0xff0000 is pure red in TYPE_INT_RGB; 4 x 4 keeps the file small.
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) image.setRGB(x, y, 0xff0000);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The bytes that the server serves at this URL. */
    static byte[] served(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // Read straight over HTTP, not through the app.
            return in.readAllBytes();
        }
    }
}
