/*
 * Checks the example game's first start: after agreeing, the server recorded activate and float
 * requests, initSuccess fired exactly once, and the SDK opens UserActivity next.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.game.example.ExampleActivity;
import com.game.sdk.reconstract.ui.UserActivity;

import java.util.Collections;

import org.junit.Test;

public class StartupTest extends SdkTestBase {

    @Test
    public void firstStartShowsAgreementThenInitsOnceAndOpensLogin() {
        ExampleActivity game = startGame();
        assertFalse(server.requests("system.activate").isEmpty());
        assertFalse(server.requests("system.float").isEmpty());
        assertEquals(1, Collections.frequency(game.events, "initSuccess"));
        launchNext(UserActivity.class);
    }
}
