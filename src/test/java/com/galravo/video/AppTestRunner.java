package com.galravo.video;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.ApiServer;

/**
 * Robolectric with the API stand-in: the server starts once per JVM before any app class loads, the
 * app is pointed at it, and the tests share that server (its package is not reloaded per sandbox).
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        String url = ApiServer.start();
        System.setProperty("galravo.api.baseurl", url);
        System.setProperty("galravo.web.baseurl", url);
        System.setProperty("galravo.media.url", url + "/files/vod/teacher/101551_360.mp4");
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server").build();
    }
}
