/*
 * Shows the member's point balance and a list of Google Play products. onCreateView takes the API
 * service and the shared BillingClientLifecycle from AppController, then starts two independent
 * requests. loadPointBalance fills pointText, and loadBillingItems rebuilds MainActivity.skuItems
 * from the server's product ids and asks MainActivity to fetch their billing details and pending
 * purchases. The list adapter reads skuItems and the lifecycle's cached details on every redraw,
 * so rows show bare product ids until details exist and titles and prices after that. Tapping a
 * row passes that row's product id to MainActivity.startPurchase.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

import model.SkuItem;

import net.md883.cheese.billing.BillingClientLifecycle;

/**
 * The point screen: the member's point balance and the products sold through Google Play
 * billing. Tapping a product starts its purchase; MainActivity reloads both after one.
 */
public class BillingFragment extends Fragment {
    public static final String TAG = BillingFragment.class.getSimpleName();

    private Unbinder unbinder;
    /**
     * Set in onCreateView, so the two loaders may only be called after the view has been created.
     */
    private ApiService apiService;
    private Context context;
    /**
     * AppController creates this lifecycle once, on the first request, so every screen sees the
     * same cached product details.
     */
    private BillingClientLifecycle billingLifecycle;
    private ListAdapter listAdapter;

    @BindView(R.id.boxHeader)
    TextView boxHeader;
    @BindView(R.id.pointText)
    TextView pointText;
    @BindView(R.id.listView)
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logDebugTagged(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.billing_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (getActivity() == null) return view;

        AppController appController = (AppController) getActivity().getApplication();
        apiService = appController.createApiService();
        billingLifecycle = appController.getBillingLifecycle();
        context = getActivity().getApplicationContext();

        boxHeader.setText(R.string.headerBilling);

        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);

        // The two requests run side by side. Each one shows the progress spinner and dismisses it
        // in its own callback.
        loadPointBalance();
        loadBillingItems();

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
        // The row position indexes skuItems directly. This holds because the adapter draws that
        // same list in the same order.
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).startPurchase(((MainActivity) getActivity()).skuItems.get(position).skuId);
    }

    /**
     * Shows the member's points, field 15 of users/getLoginUserData.
     */
    void loadPointBalance() {
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).showProgress();
        apiService.getLoginUserData(CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 1)
                .enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached() || getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                // Progress is dismissed before this check, so the spinner is cleared even when the
                // view is already gone.
                if (pointText == null) return;

                if (response.isSuccessful()) {
                    ArrayList<String> result = CheeseUtils.splitTabbedList(response.body());
                    // The point count is cell 15, so the reply needs at least 16 cells. For
                    // example, a 16-cell reply with SUCCESS in cell 0 and "120" in cell 15 shows
                    // 120 through textPointValue. A non-numeric cell 15 makes Integer.valueOf
                    // throw.
                    if (result.size() > 15 && result.get(0).equals("SUCCESS")) {
                        pointText.setText(getString(R.string.textPointValue, Integer.valueOf(result.get(15))));
                        return;
                    }
                }
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /**
     * Reads the product ids (one a row) into MainActivity's skuItems, asks billing for their
     * details and for pending purchases, and lists them.
     */
    void loadBillingItems() {
        if (getActivity() == null) return;

        ((MainActivity) getActivity()).showProgress();
        apiService.getProductIds(CheeseUtils.getPrefString(context, "PREFS", "ONETIME_KEY"))
                .enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (isDetached() || getActivity() == null) return;

                MainActivity activity = (MainActivity) getActivity();
                activity.dismissProgress();
                if (listView == null) return;

                // An unsuccessful HTTP status leaves skuItems untouched and shows the error
                // dialog.
                if (!response.isSuccessful()) {
                    CheeseUtils.showErrorDialog(activity, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    return;
                }

                // Cleared before refilling, so a reload replaces the list instead of appending to
                // it. Rows whose first cell is empty are skipped.
                activity.skuItems.clear();
                for (ArrayList<String> row : CheeseUtils.splitRowsAndCells(response.body())) {
                    if (TextUtils.isEmpty(row.get(0))) continue;
                    SkuItem item = new SkuItem();
                    item.skuId = row.get(0);
                    activity.skuItems.add(item);
                }
                AppLog.logDebugTagged(TAG, "products: " + activity.skuItems.size());

                // Called only after skuItems holds the new ids. The list is redrawn at once and
                // shows bare ids until billing has details for them.
                activity.queryProductDetails();
                activity.queryPurchases();
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (isDetached() || getActivity() == null) return;

                ((MainActivity) getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    /**
     * Adapts MainActivity.skuItems to the list view, one row per product. It keeps no copy of the
     * list, so it must be notified after skuItems changes.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no activity the list is shown empty instead of reading skuItems.
            if (getActivity() == null) return 0;
            return ((MainActivity) getActivity()).skuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ((MainActivity) getActivity()).skuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list passes one, and inflates billing_item only for
            // new rows.
            View row = convertView;
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.billing_item, parent, false);
            }
            TextView headline = row.findViewById(R.id.menuListHeadline);
            TextView value = row.findViewById(R.id.menuListValue);

            String sku = ((SkuItem) getItem(position)).skuId;
            // Billing's details may not have arrived yet; the product id stands in for them
            SkuDetails skuDetails = billingLifecycle.getSkuDetails(sku);
            if (skuDetails != null) {
                headline.setText(skuDetails.getTitle());
                value.setText(skuDetails.getPrice());
            } else {
                headline.setText(sku);
                value.setText(null);
            }
            return row;
        }
    }
}
