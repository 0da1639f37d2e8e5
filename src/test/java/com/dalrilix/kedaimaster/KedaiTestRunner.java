package com.dalrilix.kedaimaster;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that loads the stand-in backend (package shopbackend) outside the Android
 * sandbox, so one plain server serves every test of the run.
 */
public class KedaiTestRunner extends RobolectricTestRunner {

    public KedaiTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopbackend")
                .build();
    }
}
