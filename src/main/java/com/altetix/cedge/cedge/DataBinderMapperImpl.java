/*
 * Maps layout resource ids and view tags to binding classes for four layouts. getDataBinder first
 * turns the resource id into a small local constant through a lookup table. It then checks the
 * root view's tag against the one string that layout expects before building the binding.
 * getLayoutId goes the other way, from a tag string to a resource id. collectDependencies supplies
 * the base-adapters mapper as the only dependency, and convertBrIdToString names the two binding
 * variable ids.
 */
package com.altetix.cedge.cedge;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserConsentLayoutBinding;
import unnamed.AddBeneficiaryLayoutBinding;
import unnamed.CommonMain1Binding;
import unnamed.CommonMain2Binding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean that a layout is not handled here.
   */
  private static final int LAYOUT_COMMONMAIN1 = 1;

  private static final int LAYOUT_COMMONMAIN2 = 2;

  private static final int LAYOUT_FRAGADDSIMPLIFIEDIMPSBENEFICIARY = 3;

  private static final int LAYOUT_INCUDEUSERCONSENTLAYOUT = 4;

  /**
   * The capacity of 4 matches the four entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_main1, LAYOUT_COMMONMAIN1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_main2, LAYOUT_COMMONMAIN2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_add_simplified_imps_beneficiary, LAYOUT_FRAGADDSIMPLIFIEDIMPSBENEFICIARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.incude_user_consent_layout, LAYOUT_INCUDEUSERCONSENTLAYOUT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here, skips the tag checks and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag throws rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_COMMONMAIN1: {
          // The tag must equal this exact string. Any other tag on a known layout throws
          // IllegalArgumentException instead of falling back to null.
          if ("layout/common_main1_0".equals(tag)) {
            return new CommonMain1Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_main1 is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONMAIN2: {
          if ("layout/common_main2_0".equals(tag)) {
            return new CommonMain2Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_main2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGADDSIMPLIFIEDIMPSBENEFICIARY: {
          if ("layout/frag_add_simplified_imps_beneficiary_0".equals(tag)) {
            return new AddBeneficiaryLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_add_simplified_imps_beneficiary is invalid. Received: " + tag);
        }
        case  LAYOUT_INCUDEUSERCONSENTLAYOUT: {
          if ("layout/incude_user_consent_layout_0".equals(tag)) {
            return new UserConsentLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for incude_user_consent_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the layout lookup, so views[0] below is always
    // present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so a known layout with a tagged first view still reaches return
      // null; only a missing tag throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, like any tag not listed below, maps to 0.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/common_main1_0": return R.layout.common_main1;
      case "layout/common_main2_0": return R.layout.common_main2;
      case "layout/frag_add_simplified_imps_beneficiary_0": return R.layout.frag_add_simplified_imps_beneficiary;
      case "layout/incude_user_consent_layout_0": return R.layout.incude_user_consent_layout;
      default: return 0;
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // 0 gives "_all", 1 gives "callback", and every other id gives null.
    return localId == 0 ? "_all" : localId == 1 ? "callback" : null;
  }
}
