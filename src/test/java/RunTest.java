/*
 * Checks level 1 as WorldTest loads it, then runs frames to see the beads move, the creature
 * follow the mouse, and a bead at the floor burst.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// level 1 runs at once
public class RunTest extends WorldTest {

	@Test
	public void levelOneHoldsItsBeadsLinksAndCreature() {
		// three copies of 48 beads and 96 links, and the four edge beads
		assertEquals(3 * 48 + 4, Shoals.world.entityCount);
		assertEquals(3 * 96, Shoals.world.links.numLinks);
		assertEquals(1, Config.creatureCount);
	}

	@Test
	public void framesMoveTheBeadsAndBringTheCreatureToTheMouse() {
		Bead bead = Shoals.world.entities[10];
		int x = bead.posX, y = bead.posY;
		Ball creature = Shoals.world.creatures[0];
		creature.posX = 100 << 8;
		creature.posY = 100 << 8;
		Display.lastMouseX = 800 << 8;
		Display.lastMouseY = 700 << 8;

		// Forty frames give the creature time to cover part of the way to the mouse.
		frames(40);

		assertTrue(bead.posX != x || bead.posY != y);
		// it started 700 and 600 pixels from the mouse
		assertTrue(creature.posX > 150 << 8);
		assertTrue(creature.posY > 150 << 8);
	}

	@Test
	public void aBeadOnTheFloorBursts() {
		frames(1);
		// Takes the first bead with more than one link, so its burst must remove links.
		Bead bead = null;
		for (int i = 0; bead == null; i++)
			if (Shoals.world.entities[i].linkCount() > 1)
				bead = Shoals.world.entities[i];
		int links = Shoals.world.links.numLinks;
		// At the bottom edge and moving down, the bead must burst within one frame: its links
		// gone, particles made and the bead removed.
		bead.posY = Display.height << 8;
		bead.velY = 256;

		frames(1);

		assertEquals(0, bead.linkCount());
		assertTrue(Shoals.world.links.numLinks < links);
		assertTrue(ParticleSystem.count > 0);
		for (int i = 0; i < Shoals.world.entityCount; i++)
			assertFalse(Shoals.world.entities[i] == bead);
	}
}
