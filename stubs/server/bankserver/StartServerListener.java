package bankserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Test-run hook (surefire listener): starts the stand-in server before the first test, so
 * kps.baseUrl is set before any app class reads ApiKeys.BASE_URL.
 */
public final class StartServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        BankServer.ensureStarted();
    }
}
