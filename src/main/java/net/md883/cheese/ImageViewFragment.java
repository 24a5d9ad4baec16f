package net.md883.cheese;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

/**
 * Shows one image from the "imageUrl" argument; a tap on it goes back.
 */
public class ImageViewFragment extends Fragment {

  public static final String TAG = ImageViewFragment.class.getSimpleName();
  @BindView(R.id.imageView)
  ImageView imageView;

  private Unbinder binding;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    AppLog.logDebugTagged(TAG, "onCreateView");

    View view = inflater.inflate(R.layout.image_view_fragment, container, false);

    binding = ButterKnife.bind(this, view);

    // Without arguments, the empty view stays on screen rather than popping.
    if (getActivity() == null || getArguments() == null) return view;

    Bundle args = getArguments();
    String imageUrl = args.getString("imageUrl", "");

    // An empty URL pops this screen at once.
    if (TextUtils.isEmpty(imageUrl)) {
      getParentFragmentManager().popBackStack();
      return view;
    }

    AppLog.logDebugTagged("imageUrl", imageUrl);

    Picasso.with(getActivity()).load(imageUrl).into(imageView);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    binding.unbind();
  }

  @OnClick
  public void clickImage() {

    getParentFragmentManager().popBackStack();
  }
}
