package com.garrirex.projectmanager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test that runs the app under Robolectric, from a fresh install, through its host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppHost host;

    @Before
    public void startHost() {
        host = new AppHost();
    }

    @After
    public void closeHost() {
        host.close();
    }
}
