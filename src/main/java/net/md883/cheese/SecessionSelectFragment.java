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

/**
 * Lists the deregistration reasons from the server as radio buttons and passes the chosen reason
 * id to SecessionFragment.
 */
public class SecessionSelectFragment extends Fragment {

    public static final String TAG = SecessionSelectFragment.class.getSimpleName();
    private Unbinder unbinder;

    @BindView
    RadioGroup radioGroup;
    /**
     * Holds the checked RadioButton id. Because each button's id is set to its row index, this
     * value is also an index into reasonIds.
     */
    private int selectedIndex = 0;	// The index to comply with the program implementation, I used the ID
    private final List<Integer> reasonIds = new ArrayList<>();

    private void onRadioChecked(RadioGroup group, int checkedId) {
        this.selectedIndex = checkedId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.secession_select_fragment, container, false);

        unbinder = ButterKnife.bind(this, view);

        if (o() == null) {
            return view;
        }

        AppController app = (AppController) o().getApplication();
        ApiService apiService = app.createApiService();

        // Add a callback when the radio button is clicked
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));

        ((MainActivity) o()).showProgress();

        // Get the options for deregistration
        String onetimeKey = CheeseUtils.getPrefString(
                o().getApplicationContext(),
                "PREFS",
                "ONETIME_KEY");
        Call<String> call = apiService.getSecessionOptions(onetimeKey);
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Responses that arrive after the fragment is detached are dropped, and the
                // progress indicator is left as it is.
                if (SecessionSelectFragment.this.f0()) { return; }
                if (SecessionSelectFragment.this.o() == null) { return; }
                ((MainActivity) SecessionSelectFragment.this.o()).hideProgress();
                if (response.d()) {
                    // Each row is [reason id, caption]; if the first row starts with FAILED, its
                    // second cell holds the error text.
                    ArrayList<ArrayList<String>> list = CheeseUtils.parseTable(response.a());
                    if (list.size() == 0) {
                        CheeseUtils.showDialog(SecessionSelectFragment.this.o(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        return;
                    }
                    if (list.get(0).get(0).equals("FAILED")) {
                        CheeseUtils.showTextDialog(SecessionSelectFragment.this.o(), R.string.dialogError, list.get(0).get(1), R.string.dialogOk);
                        return;
                    }
                    populateList(list);
                } else {
                    // HTTPステータスエラー
                    CheeseUtils.showDialog(SecessionSelectFragment.this.o(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                DebugLog.print("onFailure", " Throwable " + t);
                if (SecessionSelectFragment.this.f0()) { return; }
                if (SecessionSelectFragment.this.o() == null) { return; }
                // error dialog
                ((MainActivity) SecessionSelectFragment.this.o()).hideProgress();
                CheeseUtils.showDialog(SecessionSelectFragment.this.o(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);

            }
        });

        return view;
    }


    private void populateList(
            ArrayList<ArrayList<String>> list)
    {
        if (o() == null) {return;}

        // dynamically create RadioButtons
        for (int i=0, n=list.size(); i<n; i++) {

            ArrayList<String> item = list.get(i);
            // Empty rows are skipped but i still advances, so a button's id can differ from its
            // position in reasonIds. For example, with rows [], [5,a], button id 1 maps to
            // reasonIds index 0.
            if (item.size() <= 0) {continue;}

            // Add the id contained in the first element to the array
            this.reasonIds.add(Integer.valueOf(item.get(0)));
            // Set the option string contained in the second element to RadioButton as the caption
            final RadioButton radioButton = new RadioButton(o());
            // Ids start at 0, which is also what check(0) below selects; that assumes row 0 was
            // not skipped.
            radioButton.setId(i);		// Set the index so that you can search even in RadioGroup
            radioButton.setText(item.get(1));
            radioButton.setTextColor(ContextCompat.c(o(),R.color.MainColor));
            radioGroup.addView(radioButton);
        }

        // select the top radio button
        radioGroup.check(0);
    }

    @Override
    public void B0()
    {
        super.B0();
        unbinder.unbind();;

    }

    /////////////////////////////////////////////////////////////////////////
    // Buttons
    /////////////////////////////////////////////////////////////////////////

    /* Secession */
    @OnClick
    public void clickBtnSecession() {

        FragmentTransaction fragmentTransaction = K().l();

        Fragment fragment = new SecessionFragment();

        Bundle bundle = new Bundle();
        // reasonIds.get throws if the options never loaded, because the list is still empty.
        bundle.putInt("reasonId", reasonIds.get(selectedIndex));
        fragment.F1(bundle);

        // Replaces the current fragment in R.id.container; it is not added to the back stack here.
        fragmentTransaction.n(R.id.container, fragment);
        fragmentTransaction.h();
    }

    /* Footer */
    @OnClick
    public void clickFooterButtons(View v) {
        if (o() == null) {return;}
        ((MainActivity) o()).onFooterButtonClick(v.getId());
    }
}
