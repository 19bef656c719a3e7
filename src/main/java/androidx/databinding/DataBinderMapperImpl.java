package androidx.databinding;

/**
 * The app's data binding mapper, as data binding's compiler generates it into each app: DataBindingUtil
 * makes this class and asks it for the binding of an inflated layout, which the app's own mapper builds.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.melvenix.fishingpoints.DataBinderMapperImpl());
    }
}
