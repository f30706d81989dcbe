/*
 * Runs the /swh command through the server both as the operator and as a second player added with
 * 0 instead of the operator's 4. The guest is refused. stop freezes particle positions and
 * continue moves them again. clear empties the particle list and resets temperatures. tick with a
 * fraction sets the time scale and writes it into the world's server config file.
 */
package com.IXSARIX.swh.cmd;

import static com.IXSARIX.swh.TestHost.LAVA;
import static com.IXSARIX.swh.TestHost.ORIGIN;
import static com.IXSARIX.swh.TestHost.east;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IXSARIX.swh.SWHConfig;
import com.IXSARIX.swh.TestHost;
import com.IXSARIX.swh.simulation.HeatParticle;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Server;

class SWHCommandTest {

    private static List<String> where(List<HeatParticle> particles) {
        return particles.stream().map(p -> p.x + " " + p.y + " " + p.z).toList();
    }

    @Test
    void anOperatorPausesResumesClearsAndSetsTheTimeScale() throws Exception {
        TestHost.World world = TestHost.heated();
        Server server = world.server();
        ServerPlayer guest = server.level().addPlayer(0, ORIGIN);
        // The guest fails the swh node's requirement, so the dispatcher treats the command as
        // unknown rather than as forbidden.
        assertTrue(server.command(guest, "/swh clear").startsWith("Unknown or incomplete command"));
        assertFalse(world.heat().particles.isEmpty());

        // The copy holds the same particle objects, so their positions can be read again after
        // ticks even if the live list changes.
        List<HeatParticle> tracked = List.copyOf(world.heat().particles);
        List<String> before = where(tracked);
        assertEquals("Heat transfer paused.", server.command(world.op(), "/swh stop"));
        server.tick(2);
        assertEquals(before, where(tracked));
        assertEquals("Heat transfer resumed.", server.command(world.op(), "/swh continue"));
        server.tick(2);
        assertNotEquals(before, where(tracked));

        assertEquals("Cleared all heat particles.", server.command(world.op(), "/swh clear"));
        assertTrue(world.heat().particles.isEmpty());
        assertEquals(20, world.temperature(east(LAVA, 1)));

        // An argument of 5 leaves the time scale at the 1.0 set by heated(); only the reply
        // mentioning 5 is checked.
        assertTrue(server.command(world.op(), "/swh tick 5").contains("found 5"));
        assertEquals(1.0, SWHConfig.TIME_SCALE.get());
        assertEquals("Heat time scale set to 0.5", server.command(world.op(), "/swh tick 0.5"));
        // The new scale is saved into serverconfig/swh-server.toml under the world directory, not
        // only held in memory.
        String file = Files.readString(world.dir().resolve("serverconfig/swh-server.toml"));
        assertTrue(file.contains("heatTimeScale = 0.5"), file);
    }
}
