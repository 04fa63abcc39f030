/*
 * Sets the world clock far ahead and checks the daystage command's reply for its day number and
 * world stage.
 */
package com.example.pueblovivo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import examplehost.ExampleHost;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldStageTest {
    @Test
    void daystageAnswersDayAndStageOfTheDayTime(@TempDir Path dir) {
        ExampleHost host = ExampleHost.start(dir);
        try {
            // 1200000 / 24000 = 50 whole days, shown as day 51.
            host.run("time 1200000");
            String out = host.run("/pueblovivo daystage");
            assertTrue(out.contains("Día 51, etapa del mundo 3"), out);
        } finally {
            host.stop();
        }
    }
}
