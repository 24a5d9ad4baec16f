/*
 * Loads four saved integer settings into an array when the view is created and shows each as a
 * list row, with its value text looked up from a string array. Tapping a row edits it in a dialog
 * that writes back only on OK. Pressing register sends a copy of the array through Retrofit. Only
 * a reply whose first tab-separated cell is SUCCESS copies that snapshot into the preferences. The
 * progress indicator shown before the call is dismissed in both callbacks, provided the fragment
 * still has an activity.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

/**
 * The other settings of users/registSettings (coord, random, navi, alert), each row a
 * single-choice dialog; btnRegist sends them all. The last row opens the deregistration screen.
 */
public class OtherSettingFragment extends Fragment {
    public static final String TAG = OtherSettingFragment.class.getSimpleName();

    /**
     * Preference keys of the four settings, in the order of the rows and of registSettings'
     * parameters: coord, random, navi, alert.
     */
    private static final String[] PREF_KEYS = {"LOCK_LOCATION", "CROSSING_FLAG", "CROSSING_NOTICE", "NOTIFICATION"};
    /**
     * Indexed by the same position as PREF_KEYS and values, so the three arrays must keep the same
     * order and length.
     */
    private static final int[] ROW_TITLES = {
            R.string.titleSettingCoord, R.string.titleSettingRandom,
            R.string.titleSettingNavi, R.string.titleSettingAlert};
    /**
     * The row just after the four settings; it equals PREF_KEYS.length, which is the extra row
     * that getCount adds.
     */
    private static final int ROW_SECESSION = 4;

    /**
     * Application context, set only when the view is created with an activity; the network
     * callbacks also use it for preference reads and writes.
     */
    private Context context;
    private Unbinder unbinder;
    private ApiService apiService;
    private ListAdapter listAdapter;

    /** Current choice of each setting; an index into the row's array and the value sent. */
    private final int[] values = new int[PREF_KEYS.length];
    /** Choice made in the open dialog, kept only when OK is pressed. */
    private int pendingValue = 0;

    @BindView(R.id.boxHeader)
    TextView boxHeader;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btnRegist)
    TextView btnRegist;
    /**
     * Choices for row 0; getView uses a stored value directly as an index into it, so saved values
     * must lie within its length.
     */
    @BindArray(R.array.lockLocations)
    String[] lockLocations;
    @BindArray(R.array.selectOnOff)
    String[] selectOnOff;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.other_setting_fragment, container, false);
        // Bound before the early return so that onDestroyView can unbind in every case.
        unbinder = ButterKnife.bind(this, view);

        // Without an activity nothing is loaded and the list gets no adapter.
        if (getActivity() == null) return view;

        AppController appController = (AppController) getActivity().getApplication();
        apiService = appController.createApiService();
        context = getActivity().getApplicationContext();

        boxHeader.setText(R.string.titleOtherSetting);

        // Read on every view creation, so dialog edits that were never registered are replaced by
        // the last saved values.
        for (int i = 0; i < PREF_KEYS.length; i++) {
            values[i] = CheeseUtils.getPrefInt(context, "PREFS", PREF_KEYS[i]);
        }

        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btnFooterBack, R.id.btnFooterHome, R.id.btnFooterPoint})
    public void clickFooterButtons(View view) {
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).onFooterClick(view.getId());
    }

    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        if (getActivity() == null) return;

        // Checked before the range test because position 4 lies outside PREF_KEYS.
        if (position == ROW_SECESSION) {
            // addToBackStack lets Back return to this list.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.container, new SecessionSelectFragment())
                    .addToBackStack(null)
                    .commit();
            return;
        }
        if (position < 0 || position >= PREF_KEYS.length) return;

        // Starts from the current choice, so pressing OK without tapping an item keeps it: a row
        // holding 1 stays 1.
        pendingValue = values[position];
        // Not cancelable, so Back or a touch outside cannot close it; only OK or Cancel does, and
        // Cancel leaves values unchanged.
        new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setTitle(ROW_TITLES[position])
                .setSingleChoiceItems(choicesOf(position), values[position], (dialog, which) -> pendingValue = which)
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> {
                    values[position] = pendingValue;
                    // Rows read values directly, so a redraw is enough to show the new choice.
                    listAdapter.notifyDataSetChanged();
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    @OnClick(R.id.btnRegist)
    public void clickBtnRegist() {
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).showProgress();

        // Copied so that the values saved on success are exactly the ones sent, even if a row is
        // changed before the reply arrives.
        final int[] sent = values.clone();
        // The four values go in PREF_KEYS order together with the stored one-time key.
        apiService.registSettings(CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                sent[0], sent[1], sent[2], sent[3]).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply can arrive after the user has left; then neither the progress
                // indicator nor any dialog is touched.
                if (isDetached() || getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();

                if (response.isSuccessful()) {
                    // Splits the body into tab cells, as in "SUCCESS\ta||b" giving SUCCESS and
                    // "a\nb".
                    ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            for (int i = 0; i < PREF_KEYS.length; i++) {
                                CheeseUtils.putPrefInt(context, "PREFS", PREF_KEYS[i], sent[i]);
                            }
                            CheeseUtils.showErrorDialog(getActivity(), 0, R.string.dialogOtherSettingSaved, R.string.dialogOk);
                            return;
                        }
                        // FAILED with a second cell shows the server's own text. A bare FAILED, an
                        // empty body, an unknown first cell or an HTTP error all reach the generic
                        // dialog below.
                        if (result.get(0).equals("FAILED") && result.size() > 1) {
                            CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Logged before the detach check, so the failure is recorded even when no screen
                // remains.
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /** Row 0 (coord) chooses from lockLocations, the others are on/off. */
    private String[] choicesOf(int position) {
        return position == 0 ? lockLocations : selectOnOff;
    }

    /**
     * Draws from the fragment's values array by position, with no data objects of its own.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The four settings and the deregistration row
            return PREF_KEYS.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Recycles convertView when given one and inflates a row only otherwise.
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.other_setting_item, parent, false);
            }
            TextView headline = row.findViewById(R.id.menuListHeadline);
            TextView value = row.findViewById(R.id.menuListValue);

            if (position == ROW_SECESSION) {
                headline.setText(R.string.titleSettingSecession);
                // Cleared because a recycled row may still hold a setting's value.
                value.setText(null);
            } else {
                headline.setText(ROW_TITLES[position]);
                // The stored value is the index: row 2 holding 1 shows selectOnOff[1].
                value.setText(choicesOf(position)[values[position]]);
            }
            return row;
        }
    }
}
