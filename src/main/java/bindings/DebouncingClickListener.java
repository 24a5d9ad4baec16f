package bindings;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ButterKnife's debounced click listener; subclasses implement doClick(View).
 */
public abstract class DebouncingClickListener extends DebouncingOnClickListener {
}
