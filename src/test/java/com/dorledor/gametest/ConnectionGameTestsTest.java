/*
 * Runs every registered game test through the host and expects an empty result list.
 */
package com.dorledor.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.neoforged.standin.StandInHost;

import org.junit.jupiter.api.Test;

class ConnectionGameTestsTest {

    @Test
    void everyRequiredGameTestPasses() {
        assertEquals(List.of(), StandInHost.runGameTests());
    }
}
