package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil instantiates by name; the data-binding compiler
 * generates it for the merged app, it hands every lookup to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Package-private; registering the app's own mapper here makes every binding lookup reach it.
     */
    DataBinderMapperImpl() {
        addMapper(new com.jalsarel.mygirlfriend.DataBinderMapperImpl());
    }
}
