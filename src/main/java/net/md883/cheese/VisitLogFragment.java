/*
 * Lists the users who visited, fetched with getVisitLogs using the stored one-time key, together
 * with a side drawer of two entries, a favorites button and footer buttons. onCreateView binds
 * views, builds both adapters and calls loadVisitLog only when the visits list is empty; the
 * callback parses each row into a VisitEntry, appends it to visits and notifies the adapter.
 * Because visits belongs to the fragment instance rather than its view, a view rebuilt after a
 * back-stack return reuses the rows without a new request. Tapping a row adds a ProfileFragment on
 * top, while the favorites routes replace this fragment with a FavoriteFragment.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class VisitLogFragment extends Fragment {
    public final static String TAG = VisitLogFragment.class.getSimpleName();

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.drawerListView)
    ListView drawerListView;
    @BindView(R.id.listView)
    ListView listView;

    private ApiService apiClient;
    /**
     * Application context, used for preferences so it does not tie requests to the activity.
     */
    private Context context;
    /**
     * Shared by the row adapter, whose getCount reads it directly, and by clickList, which indexes
     * it by tapped position; it lasts as long as the fragment.
     */
    private final List<VisitEntry> visits = new ArrayList<>();
    private VisitListAdapter visitAdapter;
    private Unbinder unbinder;

    private void loadVisitLog() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).showProgress();

        // Depends on onCreateView having set apiClient and context first.
        Call<String> call = apiClient.getVisitLogs(CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY"));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply can arrive after detaching; the guard skips casting a missing
                // activity.
                if (isDetached() || getActivity() == null) {
                    return;
                }
                //プログレス非表示
                ((MainActivity) getActivity()).dismissProgress();

                if (!response.isSuccessful()) {
                    CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    return;
                }
                ArrayList<ArrayList<String>> reArrayStr = CheeseUtils.splitRowsAndCells(response.body());
                // A first row of "FAILED" shows the server text from its second cell and leaves
                // the current rows untouched.
                if (reArrayStr.size() > 0 && reArrayStr.get(0).get(0).equals("FAILED")) {
                    CheeseUtils.showMessageDialog(getActivity(), R.string.dialogError, reArrayStr.get(0).get(1), R.string.dialogOk);
                    return;
                }
                // The list is cleared first, so a second reply (a view rebuilt before the first
                // came) replaces the rows instead of doubling them.
                visits.clear();
                // With no "FAILED" row every row, the first included, is a visit; an empty reply
                // leaves the list empty, so the next view rebuild requests again.
                addVisits(reArrayStr);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null) {
                    return;
                }
                //プログレス非表示
                ((MainActivity) getActivity()).dismissProgress();

                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /**
     * Cells used per row: 0 user id, 1 nickname, 3 raw time, 4 self-introduction, 5 time formatted
     * for display, 6 thumbnail URL, 7 gender; cell 2 is not read. A non-numeric id or gender cell
     * makes parseInt throw NumberFormatException.
     */
    private void addVisits(ArrayList<ArrayList<String>> responseVisits) {
        for (ArrayList<String> visit : responseVisits) {
            VisitEntry entry = new VisitEntry();
            entry.userId = Integer.parseInt(visit.get(0));
            // Nickname and self-introduction are trimmed; the raw time and URL are stored as
            // received.
            entry.nickName = visit.get(1).trim();
            entry.rawDatetime = visit.get(3);
            entry.selfIntroduction = visit.get(4).trim();
            entry.datetime = CheeseUtils.formatRelativeTime(visit.get(5), getActivity());
            entry.thumbnailUrl = visit.get(6);
            entry.gender = Integer.parseInt(visit.get(7));
            visits.add(entry);
        }
        // Notified once after all rows are added, so the list redraws a single time.
        visitAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // visits is left intact here so the next view can show it without reloading.
        unbinder.unbind();
    }

    @OnClick({R.id.btnFooterBack, R.id.btnFooterHome, R.id.btnFooterPoint})
    public void clickFooterButtons(View v) {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).onFooterClick(v.getId());
    }

    @OnClick(R.id.btnMenu)
    public void clickBtnMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Row 0 is this same visit list, so it only closes the drawer; row 1 replaces this fragment
     * with the favorites list and can be undone with back.
     */
    @OnItemClick(R.id.drawerListView)
    public void onDrawerItemClick(int position) {
        drawerLayout.closeDrawer(GravityCompat.START);
        FragmentTransaction t = getParentFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                break;
            case 1:
                t.replace(R.id.container, new FavoriteFragment());
                t.addToBackStack(null);
                t.commit();
                break;
        }
    }

    /**
     * add, not replace, keeps this view beneath the profile; position indexes visits directly
     * because the adapter shows it in the same order.
     */
    @OnItemClick(R.id.listView)
    public void clickList(int position) {
        FragmentTransaction t = getParentFragmentManager().beginTransaction();
        Fragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        // The profile reads "userId" and "from" from these arguments.
        bundle.putInt("userId", visits.get(position).userId);
        bundle.putString("from", "VisitLog");
        fragment.setArguments(bundle);
        t.add(R.id.container, fragment);
        t.addToBackStack(null);
        t.commit();
    }

    @OnClick(R.id.btnFavoriteList)
    public void clickBtnFavoriteList() {
        FragmentTransaction t = getParentFragmentManager().beginTransaction();
        // replace destroys this view; popping back rebuilds it, and since visits is non-empty no
        // new request is made.
        t.replace(R.id.container, new FavoriteFragment());
        t.addToBackStack(null);
        t.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //画面作成
        View v = inflater.inflate(R.layout.history_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);
        if (getActivity() == null) {
            return v;
        }
        apiClient = ((AppController) getActivity().getApplication()).createApiService();

        context = getActivity().getApplicationContext();

        drawerListView.setAdapter(new ListAdapter());
        visitAdapter = new VisitListAdapter(getActivity(), R.layout.history_list_item, visits);
        listView.setAdapter(visitAdapter);

        // An empty list after an earlier empty reply triggers a fresh request on each rebuild.
        if (visits.size() == 0) {
            loadVisitLog();
        }
        return v;
    }

    /**
     * Fixed two-row drawer; getItem and getItemId both return the position.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            @BindView(R.id.title)
            TextView title;

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;

            // A recycled row carries its ViewHolder in the tag, so the views are not looked up
            // again.
            if (v != null) {
                holder = (ViewHolder) v.getTag();
            } else {
                v = getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            }

            // Positions match onDrawerItemClick: 0 is the visit list, 1 the favorites list.
            switch (position) {
                case 0:
                    holder.title.setText(R.string.titleVisitList);
                    break;
                case 1:
                    holder.title.setText(R.string.titleFavoriteList);
                    break;
            }
            return v;
        }
    }

    /**
     * Backed by the same visits object passed to the super constructor, so getItem and getCount
     * see the rows addVisits appends.
     */
    public class VisitListAdapter extends ArrayAdapter<VisitEntry> {
        VisitListAdapter(Context context, int resource, List<VisitEntry> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            return visits.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            @BindView(R.id.thumbnail)
            ImageView thumbnail;
            @BindView(R.id.nickName)
            TextView nickName;
            @BindView(R.id.datetime)
            TextView datetime;
            @BindView(R.id.selfIntroduction)
            TextView selfIntroduction;

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in their tag; new rows are inflated and tagged
            // once.
            View v = convertView;
            ViewHolder holder;

            if (v != null) {
                holder = (ViewHolder) v.getTag();
            } else {
                //初回だけView作成
                v = getLayoutInflater().inflate(R.layout.history_list_item, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            }

            VisitEntry entry = getItem(position);
            // The activity check keeps Picasso from being given a null context after detaching.
            if (entry != null && getActivity() != null) {
                //サムネイル画像設定
                RequestCreator thumbnail;
                // A non-empty URL loads with 60dp rounded corners; otherwise gender 1 uses
                // no_image_female and any other value, 0 included, uses no_image_male.
                if (!TextUtils.isEmpty(entry.thumbnailUrl)) {
                    thumbnail = Picasso.with(getActivity()).load(entry.thumbnailUrl).
                            transform(new RoundedTransformationBuilder().borderWidthDp(0.0f).cornerRadiusDp(60.0f).oval(false).build());
                } else if (entry.gender == 1) {
                    thumbnail = Picasso.with(getActivity()).load(R.drawable.no_image_female);
                } else {
                    thumbnail = Picasso.with(getActivity()).load(R.drawable.no_image_male);
                }
                // fit() scales the image to the ImageView's measured size, waiting for layout if
                // needed.
                thumbnail.fit().into(holder.thumbnail);
                holder.nickName.setText(entry.nickName);
                holder.datetime.setText(entry.datetime);
                holder.selfIntroduction.setText(entry.selfIntroduction);
            }
            return v;
        }
    }

    /**
     * One parsed visit row; userId is used for navigation, while rawDatetime and gender are kept
     * alongside the displayed fields.
     */
    private static class VisitEntry {
        int userId;
        String nickName;
        int gender;
        String rawDatetime;
        String datetime;
        String thumbnailUrl;
        String selfIntroduction;
    }
}
