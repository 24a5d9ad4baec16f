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

import n3.t_2;

public class ImageViewFragment extends Fragment {

  public static final String TAG = ImageViewFragment.class.getSimpleName();
  @BindView
  ImageView imageView;

  private Unbinder binding;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    AppLog.logDebugTagged(TAG, "onCreateView");

    View view = inflater.inflate(R.layout.image_view_fragment, container, false);

    binding = ButterKnife.bind(this, view);

    if (o() == null || t() == null) return view;

    Bundle args = t();
    String imageUrl = args.getString("imageUrl", "");

    if (TextUtils.isEmpty(imageUrl)) {
      K().T0();
    }

    AppLog.logDebugTagged("imageUrl", imageUrl);

    t_2.p(o()).k(imageUrl).d(imageView);

    return view;
  }

  @Override
  public void B0() {
    super.B0();
    binding.unbind();
  }

  @OnClick
  public void clickImage() {

    K().T0();
  }
}
