/*
 * Connects an ImageViewFragment to its inflated layout. The constructor looks up the required
 * image view, stores it in the fragment's imageView field and routes its clicks to clickImage.
 * unbind undoes both steps.
 */
package net.md883.cheese;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageViewFragment_ViewBinding implements Unbinder {
  private ImageViewFragment target;

  private View viewImageView;

  public ImageViewFragment_ViewBinding(final ImageViewFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'clickImage'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    viewImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImage();
      }
    });
  }

  @Override
  public void unbind() {
    ImageViewFragment target = this.target;
    // target is nulled right after this check, so any second unbind call throws here instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    viewImageView.setOnClickListener(null);
    viewImageView = null;
  }
}
