/*
 * Hosts the startup flow: on a fresh launch it puts StartupFragment2 into R.id.container and
 * registers the notification channel, and on request it swaps in RegistUserListFragment. It also
 * owns one blocking progress dialog that callers show and dismiss, and it marks its window secure.
 */
package net.md883.cheese;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class StartupActivity extends AppCompatActivity
{
    public static final String TAG = StartupActivity.class.getSimpleName();
    private CustomProgressDialog progressDialog = null;

    private void createNotificationChannel()
    {
        // Notification channels exist only from API 26, so on older versions nothing is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));

            // "channel1" is the id that notifications must name to use this channel; high
            // importance and private lockscreen visibility apply when the channel is first
            // created.
            NotificationChannel notificationChannel = new NotificationChannel("channel1",
                    getString(R.string.notificationChannelName), NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    void dismissProgress()
    {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup);

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // On recreation the fragment manager restores the current fragment itself, so replacing it
        // here would reset the flow to its first screen.
        if (savedInstanceState != null) {
            return;
        }

        AppLog.logDebugTagged(TAG, "Start");
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        StartupFragment2 startupFragment = new StartupFragment2();
        fragmentTransaction.replace(R.id.container, startupFragment);
        fragmentTransaction.commit();

        createNotificationChannel();
    }

    void showProgress()
    {
        // At most one dialog exists: calls while one is held do nothing, and because it is not
        // cancelable, only dismissProgress closes it.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        dismissProgress();
        super.onDestroy();
    }

    void showRegistUserList(int typeCd)
    {
        Fragment fragment = new RegistUserListFragment();

        Bundle args = new Bundle();
        args.putInt("typeCd", typeCd);
        fragment.setArguments(args);

        // No back stack entry is added, so Back does not return to the previous startup screen.
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }
}
