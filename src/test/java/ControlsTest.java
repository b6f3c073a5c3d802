/*
 * Drives the panel's controls as AWT would, by selecting a widget's entry or setting its state and
 * then passing a matching ItemEvent or ActionEvent straight to the Shoals handlers. It then checks
 * the static world and settings, and draws frames onto WorldTest's image. Each test starts from
 * the level-1 world that WorldTest.startWorld builds. Selection is made by setting bit 0x80000 on
 * a bead or 32 << 20 on a link directly, the same bits handleMouse sets, so the list handlers act
 * on exactly those.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

// the controls of the panel, driven with events from its own widgets
public class ControlsTest extends WorldTest {

	/**
	 * Finds the entry by its label, selects it, and calls itemStateChanged with the label as the
	 * item, because Choice.select alone fires no event; Shoals.choose maps the label back to its
	 * code. An unknown label fails the test instead of doing nothing.
	 */
	private void choose(ChoiceList list, String label) {
		for (int i = 0; i < list.choice.getItemCount(); i++) {
			if (list.choice.getItem(i).equals(label)) {
				list.choice.select(i);
				shoals.itemStateChanged(new ItemEvent(list.choice, ItemEvent.ITEM_STATE_CHANGED,
					list.choice.getItem(i), ItemEvent.SELECTED));
				return;
			}
		}
		throw new AssertionError("no entry " + label);
	}

	/**
	 * Sets the checkbox and sends the event that setOption reads: the label comes from the
	 * checkbox, and on or off from SELECTED versus DESELECTED.
	 */
	private void check(String label, boolean on) {
		Checkbox checkbox = (Checkbox) widget(label);
		checkbox.setState(on);
		shoals.itemStateChanged(new ItemEvent(checkbox, ItemEvent.ITEM_STATE_CHANGED, label,
			on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	/**
	 * Marks a bead with the same selection bit a mouse press sets, and returns it for later
	 * checks.
	 */
	private Bead select(int index) {
		Bead bead = Shoals.world.entities[index];
		bead.flags |= 0x80000;
		return bead;
	}

	@Test
	public void eachLevelLoads() {
		// Level 3 has code 2; it is expected to hold three copies of 32 beads and 64 links plus
		// the four edge beads, and Level 5 has 44 beads a copy.
		choose(shoals.levels, "Level 3");
		assertEquals(2, Shoals.level);
		assertEquals(3 * 32 + 4, Shoals.world.entityCount);
		assertEquals(3 * 64, Shoals.world.links.numLinks);
		choose(shoals.levels, "Level 5");
		assertEquals(3 * 44 + 4, Shoals.world.entityCount);
		// Two frames step and paint the new level, so a failure in either shows here.
		frames(2);
	}

	@Test
	public void eachDrawModeDraws() {
		// One bead is selected first, so each mode draws a world with a selection in it.
		select(5);
		for (int mode = 0; mode < 9; mode++) {
			// Choosing each entry by its own label walks the nine modes in order; each must set
			// drawMode to its index and ask for a redraw.
			choose(shoals.drawModes, shoals.drawModes.choice.getItem(mode));
			assertEquals(mode, Shoals.drawMode);
			assertTrue(Drawing.needsRedraw);
			frames(2);
		}
	}

	@Test
	public void optionsChangeWhatTheyName() {
		// While paused, a velocity of 1000 must leave the bead in place for three frames; one
		// frame after unpausing it must have moved.
		check("Paused", true);
		Bead bead = Shoals.world.entities[10];
		bead.velX = 1000;
		int x = bead.posX;
		frames(3);
		assertEquals(x, bead.posX);
		check("Paused", false);
		frames(1);
		assertTrue(bead.posX != x);

		check("Collisions", false);
		assertFalse(Shoals.collisionsOn);
		check("Links", false);
		assertFalse(Shoals.linksActive);
		check("All pairs", true);
		assertTrue(Shoals.bruteForce);
		// The single Particles box switches all three particle settings together.
		check("Particles", false);
		assertFalse(Shoals.showParticles || Shoals.particlesEnabled || Shoals.streaks);
		frames(2);

		// Passive reloads the level, so the count returns to level 1's 3 * 48 + 4 beads, and the
		// bead speed limit is expected to be 1600.
		check("Passive", true);
		assertEquals(1600, Bead.maxSpeed);
		assertEquals(3 * 48 + 4, Shoals.world.entityCount);

		// The buffer image is set before the switch, because the Offscreen handler calls
		// Display.createGraphics and bufferGraphics is expected to be set afterwards; one
		// offscreen tick must then add one to Drawing.tick.
		Display.bufferImage = new BufferedImage(1000, 900, BufferedImage.TYPE_INT_RGB);
		check("Offscreen", true);
		assertTrue(Drawing.offscreenMode);
		assertNotNull(Display.bufferGraphics);
		int tick = Drawing.tick;
		Drawing.tickOffscreen();
		assertEquals(tick + 1, Drawing.tick);
	}

	@Test
	public void selectedBeadsTakeTypeSizeStatusAndAreDeleted() {
		// Two beads are selected and a third is left alone, to show that type, size and status
		// reach only the selected ones.
		Bead first = select(10);
		Bead second = select(20);
		Bead other = Shoals.world.entities[30];
		int otherKind = other.kind;

		// Joint has code 63; after the list applies it, the list goes back to its header at index
		// 0.
		choose(shoals.types, "Joint");
		assertEquals(63, first.kind);
		assertEquals(63, second.kind);
		assertEquals(otherKind, other.kind);
		assertEquals(0, shoals.types.choice.getSelectedIndex());

		choose(shoals.sizes, "60");
		assertEquals(60, first.size);

		// Choosing Hold a second time clears bit 0x40000 again, so a status entry toggles its bit
		// on the selected beads.
		choose(shoals.statuses, "Hold");
		assertTrue((first.flags & 0x40000) != 0);
		choose(shoals.statuses, "Hold");
		assertEquals(0, first.flags & 0x40000);
		assertEquals(0, shoals.statuses.choice.getSelectedIndex());

		// the header does nothing
		choose(shoals.types, "Type");
		// The header has code -1, which choose skips, so the kind is still 63.
		assertEquals(63, first.kind);

		// Delete must drop both selected beads together with their links, and leave no bead
		// selected.
		assertTrue(first.linkCount() > 0);
		int links = Shoals.world.links.numLinks;
		press("Delete");
		// Level 1's 3 * 48 + 4 beads, less the two that were selected.
		assertEquals(3 * 48 + 4 - 2, Shoals.world.entityCount);
		assertEquals(0, first.linkCount());
		assertTrue(Shoals.world.links.numLinks < links);
		assertEquals(0, flaggedCount());
	}

	@Test
	public void burstAndSpawnerStatus() {
		// Burst on the selected bead removes it from the world within one frame.
		Bead bead = select(10);
		choose(shoals.statuses, "Burst");
		frames(1);
		for (int i = 0; i < Shoals.world.entityCount; i++)
			assertFalse(Shoals.world.entities[i] == bead);

		// Unselect clears the selection, so Spawner goes only to the newly selected bead.
		press("Unselect");
		Bead spawner = select(20);
		choose(shoals.statuses, "Spawner");
		int beads = Shoals.world.entityCount;
		// 32 frames are two spawning periods; five spawners give 10 beads, and the - 1 allows for
		// one spawn fewer.
		frames(32);
		// the spawner and the four edge beads each spawn every 16th frame
		assertTrue(Shoals.world.entityCount >= beads + 2 * 5 - 1);
		// The spawner keeps its status bit after spawning.
		assertTrue((spawner.flags & 0x10000) != 0);
	}

	@Test
	public void selectedLinksTakeColourLengthAndStrength() {
		// Only link 7 gets the link selection bit; link 8 is the control, which must keep a
		// visible colour and strength 160.
		Link link = Shoals.world.links.l[7];
		Link other = Shoals.world.links.l[8];
		link.flags |= 32 << 20;

		// hidden has code 0, so alpha becomes 0; the length and strength lists apply their entry
		// values as they stand.
		choose(shoals.linkColours, "hidden");
		assertEquals(0, link.alpha);
		choose(shoals.linkLengths, "60");
		assertEquals(60, link.dist);
		choose(shoals.linkStrengths, "320");
		assertEquals(320, link.strength);
		assertTrue(other.alpha != 0 && other.strength == 160);
		assertEquals(0, shoals.linkStrengths.choice.getSelectedIndex());

		// Delete also removes the selected links, so its two ends are left unlinked.
		press("Delete");
		assertFalse(Shoals.world.links.hasLinkBetween(link.a, link.b));
	}

	@Test
	public void sizesAndCountsChangeBeadsAndCreatures() {
		// Heads are kind 511 and joints kind 63, the codes of the Type list.
		choose(shoals.headSizes, "50");
		choose(shoals.jointSizes, "40");
		// the grid's cells are sized from the heads' radius
		assertEquals(50, Config.nodeRadius);
		// Every joint must now be size 40 and every head size 50; beads of other kinds are not
		// checked.
		for (int i = 0; i < Shoals.world.entityCount; i++) {
			Bead bead = Shoals.world.entities[i];
			if (bead.kind == 63)
				assertEquals(40, bead.size);
			if (bead.kind == 511)
				assertEquals(50, bead.size);
		}
		// The creature size is applied to creature 0.
		choose(shoals.creatureSizes, "80");
		assertEquals(80, Shoals.world.creatures[0].size);

		// A bead count of 100 trims the world to exactly 100 beads through matchEntityCount.
		choose(shoals.beadCounts, "100");
		assertEquals(100, Shoals.world.entityCount);
		// The creature count goes up to 4 and back down to 0, and the frames after it check that
		// the world still runs with no creature.
		choose(shoals.creatureCounts, "4");
		assertEquals(4, Config.creatureCount);
		choose(shoals.creatureCounts, "0");
		assertEquals(0, Config.creatureCount);
		frames(2);
	}

	@Test
	public void aCloneGrowsInItsWorldAndJoinsWhenTheBeadBursts() {
		// Clone takes the selected bead and registers a private world as the first entry of
		// WorldManager.worlds.
		Bead bead = select(10);
		int members = bead.creature.count;
		press("Clone");
		assertEquals(1, WorldManager.worldCount);
		Config privateWorld = WorldManager.worlds[0];
		// The private world starts with as many beads as the bead's creature has members, and with
		// links between them.
		assertEquals(members, privateWorld.entityCount);
		assertTrue(privateWorld.links.numLinks > 0);
		// Bit 0x20000 marks the bead that holds the clone.
		assertTrue((bead.flags & 0x20000) != 0);

		frames(5);
		int beads = Shoals.world.entityCount;
		// Bursting the marked bead must drop the private world and add its beads to the main one:
		// the bead itself may be lost, but at least members more beads arrive.
		choose(shoals.statuses, "Burst");
		frames(1);
		assertEquals(0, WorldManager.worldCount);
		assertTrue(Shoals.world.entityCount >= beads - 1 + members);
	}

	@Test
	public void theChildOfAClonedSpawnerBurstsWithoutItsWorld() {
		// A cloned bead made a spawner gives a child within 16 frames; the child is the only other
		// bead carrying the selection bit.
		Bead bead = select(10);
		press("Clone");
		choose(shoals.statuses, "Spawner");
		frames(16);
		// the child keeps the selection flag
		Bead child = null;
		for (int i = 0; i < Shoals.world.entityCount; i++)
			if (Shoals.world.entities[i] != bead && (Shoals.world.entities[i].flags & 0x80000) != 0)
				child = Shoals.world.entities[i];
		// At the bottom edge and moving down, the child bursts within one frame, yet the world
		// count stays 1; only the parent's burst, checked below, releases the private world.
		child.posY = Display.height << 8;
		child.velY = 256;
		frames(1);
		for (int i = 0; i < Shoals.world.entityCount; i++)
			assertFalse(Shoals.world.entities[i] == child);
		assertEquals(1, WorldManager.worldCount);

		choose(shoals.statuses, "Burst");
		frames(1);
		assertEquals(0, WorldManager.worldCount);
	}

	@Test
	public void addCopiesTheLevel() {
		// Add draws another copy of the level: four copies of 48 beads and 96 links, with the four
		// edge beads not doubled.
		press("Add");
		assertEquals(4 * 48 + 4, Shoals.world.entityCount);
		assertEquals(4 * 96, Shoals.world.links.numLinks);
	}

	@Test
	public void clearEmptiesTheWorldAndResetReloads() {
		frames(2);
		// Looks for a bead between 200 and 700 pixels across, so that points 100 pixels to its
		// left and 150 to its right stay inside the 1000-pixel view.
		Bead bead = Shoals.world.entities[0];
		for (int i = 0; bead.posX < 200 << 8 || bead.posX > 700 << 8; i++)
			bead = Shoals.world.entities[i];
		press("Clear");
		assertEquals(0, Shoals.world.entityCount);
		assertEquals(0, Shoals.world.links.numLinks);
		// After Clear, pickEntity must find nothing at the bead's old place, so a grid still
		// holding the old beads fails here.
		assertNull(Shoals.world.pickEntity(bead.posX, bead.posY));
		Ball creature = Shoals.world.creatures[0];
		creature.posX = bead.posX - (100 << 8);
		creature.posY = bead.posY;
		Display.lastMouseX = bead.posX + (150 << 8);
		Display.lastMouseY = bead.posY;
		creature.velX = creature.velY = 0;
		// Led toward the mouse, the creature must pass the bead's old spot within 40 frames.
		frames(40);
		assertTrue(creature.posX > bead.posX);

		// Reset loads level 1 again with its links and one creature.
		press("Reset");
		assertEquals(3 * 48 + 4, Shoals.world.entityCount);
		assertEquals(3 * 96, Shoals.world.links.numLinks);
		assertEquals(1, Config.creatureCount);
	}

	@Test
	public void clearErasesTheOldBeadsFromTheDisplay() {
		// filled beads, so their centres are drawn
		Shoals.drawMode = 1;
		frames(3);
		Ball creature = Shoals.world.creatures[0];
		int[] centres = new int[3];
		// Collects three lit bead centres that are more than 200 pixels from the creature,
		// measured as the sum of the x and y distances, so the creature's own drawing does not
		// cover them; each is stored as y * 1000 + x.
		for (int i = 0, found = 0; found < 3; i++) {
			Bead bead = Shoals.world.entities[i];
			int x = bead.posX >> 8, y = bead.posY >> 8;
			if (Math.abs(bead.posX - creature.posX) + Math.abs(bead.posY - creature.posY) > 200 << 8
					&& (image.getRGB(x, y) & 0xffffff) != 0)
				centres[found++] = y * 1000 + x;
		}
		// One frame after Clear, those pixels must be black again.
		press("Clear");
		frames(1);
		for (int centre : centres)
			assertEquals(0, image.getRGB(centre % 1000, centre / 1000) & 0xffffff);
	}
}
