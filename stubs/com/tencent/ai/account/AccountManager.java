// Stand-in for the voice SDK's AccountManager (outside service): there is no account server, so
// guid reports go nowhere.
package com.tencent.ai.account;

public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public void aisdkReportRelation(boolean force) {
    }

    public void onReportSuccess() {
    }

    public void onReportFailed() {
    }
}
