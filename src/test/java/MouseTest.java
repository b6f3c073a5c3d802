/*
 * Checks selection by mouse in the level-1 world by calling Shoals.handleMouse directly with
 * fixed-point points: a press picks a bead or a link, Shift adds to the selection, a drag moves
 * the selected beads, and a press on empty space clears the selection. The world is paused after a
 * first frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;

import org.junit.Test;

// selection by mouse
public class MouseTest extends WorldTest {

	// the selected bead that holds the point, once a press has picked it
	private Bead selectedAt(int x, int y) {
		// dx and dy are whole pixels after the shift and are compared with the bead's reach
		// squared.
		for (int i = 0; i < Shoals.world.entityCount; i++) {
			Bead bead = Shoals.world.entities[i];
			int dx = (bead.posX - x) >> 8, dy = (bead.posY - y) >> 8;
			if ((bead.flags & 0x80000) != 0 && dx * dx + dy * dy < bead.reach * bead.reach)
				return bead;
		}
		return null;
	}

	@Test
	public void pressSelectsDragMovesShiftAddsEmptyPressClears() {
		frames(1);
		Shoals.paused = true;
		Bead first = Shoals.world.entities[20];
		Bead second = Shoals.world.entities[120];

		Shoals.handleMouse(5, first.posX, first.posY);
		Bead selected = selectedAt(first.posX, first.posY);
		assertNotNull(selected);
		assertEquals(1, flaggedCount());

		int x = selected.posX, y = selected.posY;
		// The drag point is 10 and 5 pixels from the press point, so the selected bead must move
		// by exactly that step.
		Shoals.handleMouse(2, first.posX + (10 << 8), first.posY + (5 << 8));
		assertEquals(x + (10 << 8), selected.posX);
		assertEquals(y + (5 << 8), selected.posY);

		// With Shift held, the second press adds to the selection instead of replacing it.
		Display.modifiers = InputEvent.SHIFT_MASK;
		Shoals.handleMouse(5, second.posX, second.posY);
		assertNotNull(selectedAt(second.posX, second.posY));
		assertEquals(2, flaggedCount());

		// Scans the right part of the view in 10-pixel steps for a point with neither a bead nor a
		// link; the labelled break keeps px and py at that point.
		int px = 0, py = 0;
		search:
		for (px = 500 << 8; px < 1000 << 8; px += 10 << 8)
			for (py = 20 << 8; py < 900 << 8; py += 10 << 8)
				if (Shoals.world.pickEntity(px, py) == null && Shoals.world.links.linkAt(px, py) == null)
					break search;
		// Without Shift, a press on nothing clears the selection.
		Display.modifiers = 0;
		Shoals.handleMouse(5, px, py);
		assertEquals(0, flaggedCount());
	}

	@Test
	public void pressBesideALinkSelectsTheLink() {
		// Two joints 100 pixels apart near the bottom, joined by a link of colour 508.
		Bead a = Shoals.world.addEntityOf(600 << 8, 880 << 8, (char)63, (byte)10, (byte)16, 0);
		Bead b = Shoals.world.addEntityOf(700 << 8, 880 << 8, (char)63, (byte)10, (byte)16, 0);
		Link link = Shoals.world.links.addLink(a, b, 100, 160, 508, 0);
		// a hidden link, its first end on the right
		Bead c = Shoals.world.addEntityOf(700 << 8, 820 << 8, (char)63, (byte)10, (byte)16, 0);
		Bead d = Shoals.world.addEntityOf(600 << 8, 820 << 8, (char)63, (byte)10, (byte)16, 0);
		Link hidden = Shoals.world.links.addLink(c, d, 100, 160, 0, 0);
		frames(1);
		Shoals.paused = true;

		// A press 3 pixels below the middle of the link selects it; 60 pixels above selects
		// nothing and clears the earlier selection.
		Shoals.handleMouse(5, (a.posX + b.posX) / 2, a.posY + (3 << 8));
		assertTrue((link.flags & (32 << 20)) != 0);
		Shoals.handleMouse(5, (a.posX + b.posX) / 2, a.posY - (60 << 8));
		assertEquals(0, link.flags & (32 << 20));
		// The hidden link, with alpha 0, must not be picked even at the same offset.
		Shoals.handleMouse(5, (c.posX + d.posX) / 2, c.posY + (3 << 8));
		assertEquals(0, hidden.flags & (32 << 20));
	}
}
