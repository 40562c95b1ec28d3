/*
 * Maps six layout resource ids to their generated binding classes and back. getDataBinder checks
 * an inflated root view's tag and builds the matching binding, getLayoutId turns such a tag string
 * into its layout id, and convertBrIdToString names binding-variable ids from a one-entry table.
 * The tag strings in both switches must agree with each other and with the tags on the inflated
 * views, or lookup fails in one direction.
 */
package android.databinding;

import android.view.View;

import com.fentalio.dqt.R;
import com.fentalio.dqt.databinding.ActivityH5Binding;
import com.fentalio.dqt.databinding.CommandResultItemBinding;
import com.fentalio.dqt.databinding.DialogChooseDeviceBinding;
import com.fentalio.dqt.databinding.DialogChooseDeviceItemBinding;
import com.fentalio.dqt.databinding.DialogSignatureBinding;
import com.fentalio.dqt.databinding.DialogUpdateBinding;

/**
 * Holds no state, since every answer comes from the switch tables below, so one instance can serve
 * any number of calls.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Every case follows the same steps. A missing tag throws RuntimeException, a tag other than
    // the expected "layout/<name>_0" string throws IllegalArgumentException with the received
    // value, and only an exact match builds the binding.
    switch(layoutId) {
      case  R.layout.activity_h5: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/activity_h5_0".equals(tag)) {
          return new ActivityH5Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_h5 is invalid. Received: " + tag);
      }
      case  R.layout.command_result_item: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/command_result_item_0".equals(tag)) {
          return new CommandResultItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for command_result_item is invalid. Received: " + tag);
      }
      case  R.layout.dialog_choose_device: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/dialog_choose_device_0".equals(tag)) {
          return new DialogChooseDeviceBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_choose_device is invalid. Received: " + tag);
      }
      case  R.layout.dialog_choose_device_item: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/dialog_choose_device_item_0".equals(tag)) {
          return new DialogChooseDeviceItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_choose_device_item is invalid. Received: " + tag);
      }
      case  R.layout.dialog_signature: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/dialog_signature_0".equals(tag)) {
          return new DialogSignatureBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_signature is invalid. Received: " + tag);
      }
      case  R.layout.dialog_update: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/dialog_update_0".equals(tag)) {
          return new DialogUpdateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
      }
    }
    // A layoutId that none of the six cases knows gives null rather than an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for every layout id, so no binding is ever built from an array of root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag at the end of the method.
    if (tag == null) {
      return 0;
    }
    // Reverses the switch in getDataBinder, so each tag accepted there maps back here to its
    // layout id.
    switch(tag) {
      case "layout/dialog_update_0": {
        return R.layout.dialog_update;
      }
      case "layout/activity_h5_0": {
        return R.layout.activity_h5;
      }
      case "layout/command_result_item_0": {
        return R.layout.command_result_item;
      }
      case "layout/dialog_choose_device_0": {
        return R.layout.dialog_choose_device;
      }
      case "layout/dialog_choose_device_item_0": {
        return R.layout.dialog_choose_device_item;
      }
      case "layout/dialog_signature_0": {
        return R.layout.dialog_signature;
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Bounds check on the lookup table. With its single key, localId 0 gives "_all", and any other
    // value, negative ones included, gives null.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  private static class InnerBrLookup {
    /**
     * The index into this array is the binding-variable id passed to convertBrIdToString, and only
     * index 0 is filled.
     */
    static String[] sKeys = new String[]{
      "_all"};
  }
}
