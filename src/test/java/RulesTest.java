/*
 * Builds small setups of beads and links by hand in the level-1 world and calls single rule
 * methods on them (relax, collidePair, applyLinkRules and update), checking each effect without
 * running frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// the rules that the run rests on: springs, collisions and the crossover rules
public class RulesTest extends WorldTest {

	/**
	 * Positions are given in pixels and shifted to fixed point; every bead has size 20.
	 */
	private Bead bead(int x, int y, char kind) {
		return Shoals.world.addEntityOf(x << 8, y << 8, kind, (byte)20, (byte)16, 0);
	}

	private void link(Bead a, Bead b) {
		Shoals.world.links.addLink(a, b, 30, 160, 508, 0);
	}

	@Test
	public void aLinkStretchedPastMaxStretchGoesSlackAndInvisible() {
		Bead a = bead(100, 100, (char)63);
		Bead b = bead(150, 100, (char)63);
		Link near = Shoals.world.links.addLink(a, b, 20, 160, 508, 0);
		// At 50 pixels apart on a link of length 20, relax keeps the strength and colour.
		near.relax();
		assertEquals(160, near.strength);
		assertEquals(508, near.alpha);

		// Stretched to 200 pixels, relax drops both strength and alpha to 0.
		b.posX = 300 << 8;
		near.relax();
		assertEquals(0, near.strength);
		assertEquals(0, near.alpha);
	}

	@Test
	public void overlappingBeadsThatCloseInArePushedApart() {
		Bead left = bead(100, 100, (char)511);
		Bead right = bead(110, 100, (char)511);
		left.velX = 256;
		right.velX = -256;
		// collidePair works on the pair held in Config.current and Config.other.
		Config.current = left;
		Config.other = right;
		// 10 pixels apart at size 20, the two heads overlap and close in, so their velocities must
		// turn around.
		Shoals.world.collidePair();
		assertTrue(left.velX < 0);
		assertTrue(right.velX > 0);

		// moving apart already: no push
		left.velX = -256;
		right.velX = 256;
		Shoals.world.collidePair();
		assertEquals(-256, left.velX);
		assertEquals(256, right.velX);
	}

	@Test
	public void aJointMeetingAHeadOfFourLinksRewiresThem() {
		Bead partner = bead(300, 300, (char)511);
		Bead joint1 = bead(330, 300, (char)63);
		Bead joint2 = bead(330, 330, (char)63);
		Bead head1 = bead(300, 330, (char)511);
		link(partner, joint1);
		link(partner, joint2);
		link(partner, head1);
		link(partner, bead(270, 300, (char)63));
		link(joint1, joint2);
		link(joint1, head1);
		Bead joint = bead(300, 270, (char)63);
		Bead neighbour = bead(300, 240, (char)511);
		link(joint, neighbour);

		// The joint's and the partner's link counts are set by hand to 1 and 4, as built above.
		Config.linkCountA = 1;
		Config.linkCountB = 4;
		Shoals.world.applyLinkRules(joint, partner);

		assertFalse(partner.isConnectedTo(joint1));
		assertFalse(partner.isConnectedTo(head1));
		assertFalse(joint1.isConnectedTo(joint2));
		assertTrue(neighbour.isConnectedTo(partner));
		assertTrue(neighbour.isConnectedTo(head1));
		assertTrue(joint.isConnectedTo(joint1));
		assertTrue(joint.isConnectedTo(joint2));
		assertTrue(joint.isConnectedTo(partner));
		assertTrue(joint1.isConnectedTo(neighbour));
	}

	@Test
	public void aHeadingTurnsTowardItsTargetAndStaysThere() {
		Bead bead = bead(400, 400, (char)63);
		bead.heading = 3;
		bead.lastHeading = 5;
		// update reads the world through the static Bead.world.
		Bead.world = Shoals.world;
		bead.update();
		// The heading moves one step per update toward lastHeading, from 3 to 4 and then to 5,
		// where it stays.
		assertEquals(4, bead.heading);
		bead.update();
		bead.update();
		assertEquals(5, bead.heading);
	}

	@Test
	public void unlinkedJointAndHeadGetALongLink() {
		Bead joint = bead(300, 300, (char)63);
		Bead head = bead(320, 300, (char)511);
		Config.linkCountA = 0;
		Config.linkCountB = 0;
		Shoals.world.applyLinkRules(joint, head);
		assertTrue(joint.isConnectedTo(head));
		// Three quarters of the two sizes added: (20 + 20) * 3 >> 2 = 30.
		assertEquals((20 + 20) * 3 >> 2, joint.links.items[0].dist);
	}
}
