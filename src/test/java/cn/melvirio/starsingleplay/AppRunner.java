package cn.melvirio.starsingleplay;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

import stubserver.StubServer;

/** Runs a test under Robolectric against one replacement server per JVM, which NetConstant.ROOT_URL points at. */
public class AppRunner extends RobolectricTestRunner {
	public static final StubServer SERVER;

	static {
		try {
			SERVER = StubServer.start(0);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("ssp.rootUrl", SERVER.rootUrl());
	}

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The server and its state (fastjson objects) are shared with the sandboxed tests, not loaded again inside it.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver").doNotAcquirePackage("com.alibaba.fastjson").doNotAcquireClass(AppRunner.class.getName()).build();
	}
}
