package com.selvitro.talkitloud;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's host. Robolectric leaves classes in the package "kotlin." to the
 * outer class loader (for Kotlin's standard library); the app's own classes there (kotlin.TuplesKt,
 * kotlin.ResultKt, kotlin.LazyKt__LazyKt) take Android types, so they are loaded in the sandbox
 * like the rest of the app.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own configuration for this method and changes only the one
        // entry below.
        InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // Without "kotlin." in this list, the sandbox loader loads those classes itself.
        builder.packagesToNotAcquire.remove("kotlin.");
        return builder.build();
    }
}
