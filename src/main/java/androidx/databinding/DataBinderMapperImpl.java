package androidx.databinding;

import android.view.View;

import com.quabelio.qckj.R;
import com.quabelio.qckj.databinding.ViewItemRedEnvelopeBindingImpl;

/**
 * The mapper the data-binding runtime looks up by this name; the data-binding compiler would
 * generate it. The app's only data-binding layout is view_item_red_envelope, bound to
 * ViewItemRedEnvelopeBindingImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.view_item_red_envelope) {
      Object tag = view.getTag();
      if ("layout/view_item_red_envelope_0".equals(tag)) {
        return new ViewItemRedEnvelopeBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for view_item_red_envelope is invalid. Received: " + tag);
    }
    return null;
  }
}
