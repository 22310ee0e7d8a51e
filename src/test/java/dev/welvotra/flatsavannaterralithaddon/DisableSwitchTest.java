package dev.welvotra.flatsavannaterralithaddon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** Runs in its own JVM, started with fs.disable set (see pom.xml). */
class DisableSwitchTest {

    @Test
    void disabledHookLeavesSavannaAsItWas() {
        assertNotNull(System.getProperty("fs.disable"));
        assertArrayEquals(new int[256], new TestWorld(x -> "savanna", TestWorld.HILLS).changes(3, -2));
    }
}
