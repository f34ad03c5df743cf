package com.fenretix.global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** Each test starts as a new process (logged out) with the shop server running, and stops the server after. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    protected ShopServer server;

    @Before
    public void startShop() throws Exception {
        TestSupport.newProcess();
        server = ShopServer.start();
    }

    @After
    public void stopShop() {
        server.stop();
    }
}
