/*
 * Lets the user pick a deregistration reason and hands it to SecessionFragment. onCreateView binds
 * the layout, shows progress and requests the reason options with the stored one-time key.
 * populateList adds one radio button for each non-empty row of the reply and records each row's id
 * in reasonIds. The radio group listener keeps the checked button's id in selectedIndex.
 * clickBtnSecession looks up reasonIds by that value and replaces the container with a
 * SecessionFragment that carries it as reasonId. Until the options arrive, reasonIds is empty and
 * the button does nothing.
 */
package net.md883.cheese;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

public class SecessionSelectFragment extends Fragment {

    public static final String TAG = SecessionSelectFragment.class.getSimpleName();
    private Unbinder unbinder;

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    /**
     * Holds the id of the checked RadioButton, which populateList sets to the row index i, and is
     * used directly as an index into reasonIds.
     */
    private int selectedIndex = 0;	// The index to comply with the program implementation, I used the ID
    /**
     * Reason ids in the order their rows were added; only populateList fills it.
     */
    private final List<Integer> reasonIds = new ArrayList<>();

    /**
     * checkedId is the view id of the button just checked, for example 2 for the button made from
     * row 2.
     */
    private void onRadioChecked(RadioGroup group, int checkedId) {
        this.selectedIndex = checkedId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.secession_select_fragment, container, false);

        // Bound before the activity check, so unbinder is set for onDestroyView on every path.
        unbinder = ButterKnife.bind(this, view);

        if (getActivity() == null) {
            return view;
        }

        AppController app = (AppController) getActivity().getApplication();
        ApiService apiService = app.createApiService();

        // Add a callback when the radio button is clicked
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));

        ((MainActivity) getActivity()).showProgress();

        // Get the options for deregistration
        String onetimeKey = CheeseUtils.getPrefString(
                getActivity().getApplicationContext(),
                "PREFS",
                "ONETIME_KEY");
        // The checked-change listener is registered before this request, so radioGroup.check(0) in
        // populateList also passes through onRadioChecked.
        Call<String> call = apiService.getSecessionOptions(onetimeKey);
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (SecessionSelectFragment.this.isDetached()) { return; }
                if (SecessionSelectFragment.this.getActivity() == null) { return; }
                ((MainActivity) SecessionSelectFragment.this.getActivity()).dismissProgress();
                if (response.isSuccessful()) {
                    // splitRowsAndCells yields a list of rows, each a list of cells. Cell 0 of row
                    // 0 is compared with FAILED, and on success each row is read as id then
                    // caption.
                    ArrayList<ArrayList<String>> list = CheeseUtils.splitRowsAndCells(response.body());
                    if (list.size() == 0) {
                        CheeseUtils.showErrorDialog(SecessionSelectFragment.this.getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        return;
                    }
                    // A FAILED first row shows its second cell as the error message.
                    if (list.get(0).get(0).equals("FAILED")) {
                        CheeseUtils.showMessageDialog(SecessionSelectFragment.this.getActivity(), R.string.dialogError, list.get(0).get(1), R.string.dialogOk);
                        return;
                    }
                    populateList(list);
                } else {
                    // HTTPステータスエラー
                    CheeseUtils.showErrorDialog(SecessionSelectFragment.this.getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugTagged("onFailure", " Throwable " + t);
                if (SecessionSelectFragment.this.isDetached()) { return; }
                if (SecessionSelectFragment.this.getActivity() == null) { return; }
                // error dialog
                ((MainActivity) SecessionSelectFragment.this.getActivity()).dismissProgress();
                CheeseUtils.showErrorDialog(SecessionSelectFragment.this.getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);

            }
        });

        return view;
    }


    private void populateList(
            ArrayList<ArrayList<String>> list)
    {
        if (getActivity() == null) {return;}

        // dynamically create RadioButtons
        for (int i=0, n=list.size(); i<n; i++) {

            ArrayList<String> item = list.get(i);
            // Empty rows add neither a button nor an id. For any other row, cell 0 must parse as
            // an integer, or Integer.valueOf throws NumberFormatException.
            if (item.size() <= 0) {continue;}

            // Add the id contained in the first element to the array
            this.reasonIds.add(Integer.valueOf(item.get(0)));
            // Set the option string contained in the second element to RadioButton as the caption
            final RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setId(i);		// Set the index so that you can search even in RadioGroup
            // The second cell becomes the visible caption of the option.
            radioButton.setText(item.get(1));
            radioButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.MainColor));
            // Buttons are appended in row order, so the first row appears at the top of the group.
            radioGroup.addView(radioButton);
        }

        // select the top radio button
        radioGroup.check(0);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Releases the radioGroup field and the button listeners set up by bind.
        unbinder.unbind();

    }

    /////////////////////////////////////////////////////////////////////////
    // Buttons
    /////////////////////////////////////////////////////////////////////////

    /* Secession */
    @OnClick
    public void clickBtnSecession() {
        if (reasonIds.isEmpty()) return; // the options have not loaded

        // The transaction replaces whatever R.id.container holds with the confirmation screen, and
        // nothing is added to the back stack.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        Fragment fragment = new SecessionFragment();

        Bundle bundle = new Bundle();
        // Example: rows with ids 5 and 7, with the second button checked, give selectedIndex 1 and
        // send reasonId 7.
        bundle.putInt("reasonId", reasonIds.get(selectedIndex));
        fragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    /* Footer */
    @OnClick
    public void clickFooterButtons(View v) {
        // As on the confirmation screen, footer taps are passed to MainActivity by button id.
        if (getActivity() == null) {return;}
        ((MainActivity) getActivity()).onFooterClick(v.getId());
    }
}
