/**
 * Stand-in for androidx.hilt:hilt-lifecycle-viewmodel's ViewModelFactoryModules (old alpha, not
 * served here): the empty activity and fragment modules that MainApplication_HiltComponents lists,
 * so that file compiles. No Hilt processor runs; they bind nothing.
 */
package androidx.hilt.lifecycle;

import dagger.Module;

public final class ViewModelFactoryModules {

    private ViewModelFactoryModules() {
    }

    @Module
    public abstract static class ActivityModule {
        private ActivityModule() {
        }
    }

    @Module
    public abstract static class FragmentModule {
        private FragmentModule() {
        }
    }
}
