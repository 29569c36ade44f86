package com.prisaria;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the replacement server before the first test of a JVM, so the app's start-up requests (made before a test body runs) reach it. */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        stubs.server.StubServer.ensureStarted();
    }
}
