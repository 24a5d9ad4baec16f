package net.md883.cheese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Member;
import stubserver.StubServer;

/**
 * Runs the app as Android would under Robolectric, against the stand-in server on 127.0.0.1:
 * starts StartupActivity, follows the activities it starts and lets the main looper run.
 */
class AppDriver {

    static final String DEVICE = "0123456789abcdef";

    final StubServer server;
    Activity activity;
    /** Every intent that the app started, in order (views of URLs, pickers, activities). */
    final List<Intent> started = new ArrayList<>();
    private long lastStep = System.currentTimeMillis();

    AppDriver() {
        server = StubServer.start(0);
        System.setProperty("cheese.api", server.url());
    }

    /** A device as Android gives it: its ANDROID_ID identifies it to the server. */
    AppDriver launch() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        return this;
    }

    /** Runs the main looper, following started activities, until the condition holds (or 20 s). */
    boolean until(BooleanSupplier done) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Math.max(0, now - lastStep), TimeUnit.MILLISECONDS);
        lastStep = now;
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

    /** Starts the app as the given registered member's device and waits for Home with its values. */
    AppDriver home(Member m) {
        m.device = DEVICE;
        launch();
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
        ListView list = await(() -> dialog() != null).dialog().getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        step();
        return this;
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
        return d != null && d.isShowing() ? d : null;
    }

    /** The visible texts of the screen, and of a showing dialog. */
    String texts() {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        AlertDialog d = dialog();
        if (d != null) collect(d.getWindow().getDecorView(), sb.append("| dialog: "));
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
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

    /** Taps the item at this position of the screen's list or grid. */
    AppDriver item(int id, int position) {
        AdapterView<?> list = view(id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        step();
        return this;
    }

    /** Answers the document picker (ActivityResultContracts.OpenDocument) that the app just opened with a file holding these bytes. */
    AppDriver pickImage(byte[] png) {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        await(() -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (Intent.ACTION_OPEN_DOCUMENT.equals(r.intent.getAction())) request[0] = r;
            }
            return request[0] != null;
        });
        File file;
        try {
            File dir = new File(activity.getFilesDir(), "picked");
            dir.mkdirs();
            file = File.createTempFile("picked", ".png", dir);
            Files.write(file.toPath(), png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Robolectric.setupContentProvider(PickedFiles.class, PickedFiles.AUTHORITY);
        Uri uri = Uri.parse("content://" + PickedFiles.AUTHORITY + "/" + file.getName());
        shadowOf(activity).receiveResult(request[0].intent, Activity.RESULT_OK, new Intent().setData(uri));
        step();
        return this;
    }

    /** The documents that the picker hands out: files of the app's files/picked, typed by their extension. */
    public static class PickedFiles extends ContentProvider {
        static final String AUTHORITY = "net.md883.cheese.test.picked";

        private File file(Uri uri) {
            return new File(new File(getContext().getFilesDir(), "picked"), uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            String name = uri.getLastPathSegment();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return type != null ? type : Map.of("png", "image/png", "jpg", "image/jpeg", "gif", "image/gif", "mp4", "video/mp4")
                    .getOrDefault(extension, "application/octet-stream");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), file(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
