/*
 * Shows the settings menu as a six-row list and sends each tapped row either to another fragment
 * or, for the open-location row, to a single-choice dialog whose choice goes to the server. The
 * chosen location lives in two fields. savedLocation mirrors the OPEN_LOCATION preference and is
 * what the list and the dialog display. pendingLocation holds the dialog's current pick and
 * replaces savedLocation only once the server answers SUCCESS. View fields are filled by
 * ButterKnife.bind in onCreateView and cleared in onDestroyView, so handlers reach views only
 * between those calls.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class SettingFragment extends Fragment
{
    public static final String TAG = SettingFragment.class.getSimpleName();
    private Context context;
    private Unbinder unbinder;
    private ApiService api;
    private ListAdapter listAdapter;
    /**
     * Index into openLocations, used both as the dialog's pre-checked item and as the array index
     * shown in row 3.
     */
    private int savedLocation;
    /**
     * Dialog pick not yet confirmed by the server; it is what submitOpenLocation sends.
     */
    private int pendingLocation = 0;

    @BindView(R.id.boxHeader)
    TextView boxHeader;

    @BindView(R.id.listView)
    ListView listView;

    @BindArray(R.array.openLocations)
    String[] openLocations;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = layoutInflater.inflate(R.layout.setting_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without a host activity no api or context is set, so later handlers that use them rely
        // on their own getActivity() checks.
        if (getActivity() == null)
            return view;

        this.api = ((AppController) getActivity().getApplication()).createApiService();
        this.context = getActivity().getApplicationContext();

        this.boxHeader.setText(R.string.headerSettingMenu);

        // Read before the adapter is set, so the first getView of row 3 already has the stored
        // location.
        savedLocation = CheeseUtils.getPrefInt(context, "PREFS", "OPEN_LOCATION");

        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Bound to the three footer buttons; the view id tells MainActivity which one was pressed, and
     * the cast needs the host to be a MainActivity.
     */
    @OnClick
    public void clickFooterButtons(View view)
    {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).onFooterClick(view.getId());
    }

    /**
     * Positions match the rows drawn by ListAdapter.getView: 0 profile, 1 mail address, 2 succeed,
     * 3 open location, 4 other settings, 5 help.
     */
    @OnItemClick
    public void clickListItem(int position)
    {
        if (getActivity() == null) {
            return;
        }

        androidx.fragment.app.FragmentTransaction fragmentTransaction;
        Fragment targetFragment = null;

        switch (position) {
            case 0:
                // REGIST_CD 1 is what saveRegistration in SucceedFragment writes when the reply's
                // flag field is not "1"; in that state the profile screen is not opened and
                // MainActivity shows its profile dialog instead.
                if (CheeseUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
                    ((MainActivity) getActivity()).showMakeProfileDialog();
                    return;
                }
                fragmentTransaction = this.getParentFragmentManager().beginTransaction();
                targetFragment = new ProfileMenuFragment();
                break;

            case 1:
                fragmentTransaction = this.getParentFragmentManager().beginTransaction();
                targetFragment = new MailAddressFragment();
                break;

            case 2:
                fragmentTransaction = this.getParentFragmentManager().beginTransaction();
                targetFragment = new SucceedFragment();
                break;

            case 3:
                // Starting from the stored value means a pick made before an earlier Cancel is not
                // carried into this dialog, and OK without touching a choice resends the current
                // location.
                pendingLocation = savedLocation;
                // Not cancelable, so only OK or Cancel closes it; Cancel has no listener and just
                // dismisses, leaving savedLocation and the preference untouched.
                new AlertDialog.Builder(getActivity()).setCancelable(false)
                        .setTitle(R.string.titleOpenLocation)
                        .setSingleChoiceItems(openLocations, savedLocation, (dialog, which) -> selectOpenLocation(dialog, which))
                        .setPositiveButton(
                                getString(R.string.dialogOk),
                                (dialog, which) -> onOpenLocationConfirmed(dialog, which)
                        )
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                return;

            case 4:
                fragmentTransaction = this.getParentFragmentManager().beginTransaction();
                targetFragment = new OtherSettingFragment();
                break;

            case 5:
                fragmentTransaction = this.getParentFragmentManager().beginTransaction();
                targetFragment = new ArticleFragment();
                break;

            default:
                return;
        }

        // Every navigating case reaches here with both variables set; replacing the container and
        // adding to the back stack lets Back return to this menu.
        fragmentTransaction.replace(R.id.container, targetFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Runs on each tap in the choice list while the dialog stays open, so only the last pick
     * before OK is sent.
     */
    private void selectOpenLocation(DialogInterface dialog, int which)
    {
        pendingLocation = which;
    }

    private void onOpenLocationConfirmed(DialogInterface dialog, int which)
    {
        submitOpenLocation();
    }

    /**
     * Sends pendingLocation with the stored ONETIME_KEY and keeps MainActivity's progress dialog
     * up until a reply or failure arrives.
     */
    private void submitOpenLocation()
    {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).showProgress();

        api.registSettingsLocation(CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), pendingLocation)
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response)
                    {
                        // The reply can arrive after the fragment has lost its activity; returning
                        // here avoids touching MainActivity or views that are gone.
                        if (isDetached() || getActivity() == null) {
                            return;
                        }

                        ((MainActivity) getActivity()).dismissProgress();

                        if (response.isSuccessful()) {
                            // A first field of SUCCESS commits the pick, and FAILED with a second
                            // field shows that text. Anything else, including an empty list or a
                            // non-2xx response, falls through to the generic error below.
                            ArrayList<String> list = CheeseUtils.splitTabbedList(response.body());

                            if (list.size() != 0) {
                                if (list.get(0).equals("SUCCESS")) {
                                    // Example: saved 0, the user picks 2 and presses OK; only now
                                    // does savedLocation become 2, the preference is written, and
                                    // notifyDataSetChanged redraws row 3 with openLocations[2].
                                    savedLocation = pendingLocation;
                                    CheeseUtils.putPrefInt(context, "PREFS", "OPEN_LOCATION", savedLocation);
                                    listAdapter.notifyDataSetChanged();
                                    return;
                                }

                                if (list.get(0).equals("FAILED") && list.size() > 1) {
                                    CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, list.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }

                        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable th)
                    {
                        // Transport failures and errors while processing the reply land here;
                        // savedLocation and the preference stay as they were.
                        AppLog.logDebugTagged("onFailure", " Throwable " + th);

                        if (isDetached() || getActivity() == null) {
                            return;
                        }

                        ((MainActivity) getActivity()).dismissProgress();
                        CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                });
    }

    /**
     * Fixed six-row adapter; rows carry no data objects, so getItem and getItemId just return the
     * position.
     */
    public class ListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return 6;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView;
            ViewHolder holder;

            // The ListView recycles rows, and the holder stored in the view's tag saves repeating
            // the view lookups.
            if (convertView != null) {
                rowView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            else {
                rowView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(rowView);
                rowView.setTag(holder);
            }
            holder.menuListArrow.setVisibility(View.VISIBLE);

            switch (position) {
                case 0:
                    holder.menuListHeadline.setText(R.string.titleProfile);
                    break;
                case 1:
                    holder.menuListHeadline.setText(R.string.titleRegistMailAddress);
                    break;
                case 2:
                    holder.menuListHeadline.setText(R.string.titleSucceed);
                    break;
                case 3:
                    holder.menuListHeadline.setText(R.string.titleOpenLocation);
                    // The location value is shown only when REGIST_CD is 2; otherwise row 3 falls
                    // through to the clear below, like every other row.
                    if (CheeseUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 2) {
                        holder.menuListValue.setText(openLocations[savedLocation]);
                        return rowView;
                    }
                    break;
                case 4:
                    holder.menuListHeadline.setText(R.string.titleOtherSetting);
                    break;
                case 5:
                    holder.menuListHeadline.setText(R.string.titleHelp);
                    break;
                // Not reached while getCount returns 6.
                default:
                    return rowView;
            }
            // Needed because a recycled row that last showed the location would otherwise keep
            // that text.
            holder.menuListValue.setText(null);

            return rowView;
        }

        public class ViewHolder
        {

            @BindView(R.id.menuListArrow)
            ImageView menuListArrow;
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;

            /**
             * ButterKnife.bind fills the three fields through
             * SettingFragment$ListAdapter$ViewHolder_ViewBinding.
             */
            public ViewHolder(View view)
            {
                ButterKnife.bind(this, view);
            }
        }
    }
}
