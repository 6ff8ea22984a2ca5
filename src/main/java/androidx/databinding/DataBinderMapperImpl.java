package androidx.databinding;

/** The merged mapper DataBindingUtil loads (written per app by the data-binding compiler): the app's mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.altetix.cedge.cedge.DataBinderMapperImpl());
    }
}
