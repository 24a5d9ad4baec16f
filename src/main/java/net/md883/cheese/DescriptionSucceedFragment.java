/*
 * Shows the description_succeed_fragment layout, with two buttons that each swap this screen in
 * the container for another fragment, plus footer buttons passed to MainActivity by id. Both
 * navigations use replace with addToBackStack. Leaving therefore destroys and unbinds this
 * fragment's view, and pressing back rebuilds it through onCreateView.
 */
package net.md883.cheese;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

public class DescriptionSucceedFragment extends Fragment {
    public static final String TAG = DescriptionSucceedFragment.class.getSimpleName();

    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @OnClick
    public void clickBtnMailAddress() {
        // getParentFragmentManager is the manager holding this fragment, so the replacement lands
        // in the same R.id.container.
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new MailAddressFragment();

        transaction.replace(R.id.container, fragment);
        // A null back-stack name leaves the entry unnamed; back pops it and restores this
        // fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnClick
    public void clickBtnSucceed() {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new SucceedFragment();

        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnClick
    public void clickFooterButtons(View view) {
        // getActivity is null once the fragment is detached, so late clicks are ignored.
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).onFooterClick(view.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.description_succeed_fragment, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }
}
