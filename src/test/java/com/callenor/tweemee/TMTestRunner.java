package com.callenor.tweemee;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner whose sandboxes share the JVM's one backend stand-in: tests with different
 * sandbox settings (e.g. graphics mode) would otherwise each load their own copy and clash on its port.
 */
public class TMTestRunner extends RobolectricTestRunner {

	public TMTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("backendstub.").build();
	}
}
