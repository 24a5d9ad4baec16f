/*
 * Shows the description_limit_fragment layout, whose footer buttons are wired by ButterKnife when
 * the view is created and passed by view id to the host MainActivity; the bindings are released
 * when the view is destroyed.
 */
package net.md883.cheese;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

public class DescriptionLimitFragment extends Fragment {
    public static final String TAG = DescriptionLimitFragment.class.getSimpleName();

    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbinder is assigned in onCreateView, which runs before this for any view that exists.
        unbinder.unbind();
    }

    @OnClick
    public void clickFooterButtons(View view) {
        // A click that arrives after the fragment has left its activity is dropped instead of
        // casting null.
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).onFooterClick(view.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.description_limit_fragment, container, false);

        // The returned Unbinder is kept so the bindings can be released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }
}
