/*
 * Saves, loads and merges the level through the panel's buttons, using a file in a temporary
 * folder, and compares text snapshots of the beads and links taken before and after. It also feeds
 * short strings to ShoalsParser to pin down the parser's syntax.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Save, Load and Merge a world, and the parser's rules
public class FilesTest extends WorldTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void useTemporaryFile() {
		// Points Save, Load and Merge at a fresh file before each test, so no test writes to
		// shoals.txt.
		Shoals.fileName = new File(folder.getRoot(), "world.txt").getPath();
	}

	private String describe(Bead bead) {
		// kind is cast to int, so the snapshot holds a number and not a character.
		return bead.posX + " " + bead.posY + " " + bead.size + " " + (int) bead.kind + " " + bead.flags;
	}

	// each bead and creature, and each link by its ends' indexes, counted from the given ones
	private String describe(int firstBead, int firstLink) {
		// Link ends are written as bead indexes counted from firstBead, so a merged copy appended
		// after the originals gives the same text as the originals.
		Config world = Shoals.world;
		StringBuilder text = new StringBuilder();
		for (int i = firstBead; i < world.entityCount; i++)
			text.append(describe(world.entities[i]) + "\n");
		for (int i = firstLink; i < world.links.numLinks; i++) {
			Link link = world.links.l[i];
			text.append((world.indexOfEntity(link.a) - firstBead) + "-" + (world.indexOfEntity(link.b) - firstBead)
				+ " " + link.dist + " " + link.strength + " " + link.alpha + "\n");
		}
		return text.toString();
	}

	@Test
	public void aSavedWorldLoadsBackWhole() {
		// Fifty frames move the beads away from the level's starting places, so Load has to
		// restore the saved positions and not the level's.
		frames(50);
		String saved = describe(0, 0);
		String creature = describe(Shoals.world.creatures[0]);
		press("Save");
		// larger than the reader's first buffer
		assertTrue(new File(Shoals.fileName).length() > 10000);

		// Reset first, so Load must replace a world that differs from the saved one.
		press("Reset");
		press("Load");
		assertEquals(saved, describe(0, 0));
		assertEquals(1, Config.creatureCount);
		assertEquals(creature, describe(Shoals.world.creatures[0]));
		frames(2);
	}

	@Test
	public void mergeAppendsWithLinkEndsShifted() {
		// Merge parses the saved file into the world without clearing it, so the beads, links and
		// creatures double.
		int beads = Shoals.world.entityCount;
		int links = Shoals.world.links.numLinks;
		String saved = describe(0, 0);
		press("Save");

		press("Merge");
		assertEquals(2 * beads, Shoals.world.entityCount);
		assertEquals(2 * links, Shoals.world.links.numLinks);
		assertEquals(2, Config.creatureCount);
		assertEquals(saved, describe(beads, links));
		frames(2);
	}

	private void parse(String text) {
		// Parses into a reset main world, so each string starts from no beads.
		ShoalsParser.parseStringReset(text, Shoals.world, 0, 0, 256);
	}

	@Test
	public void parserRules() {
		// # hides the rest of its line, so only two beads are made; X is taken as given with no
		// pixel shift, and Y:0x1f must read as 0.
		parse("Agent X:100 # Agent X:5 Y:5\nAgent X:200 Y:0x1f D:20 ");
		assertEquals(2, Shoals.world.entityCount);
		assertEquals(100, Shoals.world.entities[0].posX);
		assertEquals(200, Shoals.world.entities[1].posX);
		assertEquals(0, Shoals.world.entities[1].posY);
		assertEquals(20, Shoals.world.entities[1].size);

		// One and Two are bead indexes. LLL sets only the target rest length and leaves dist at 2,
		// while ULL sets both; the second link's ends keep its own order, and its alpha comes out
		// as 255.
		parse("Agent Agent Link One:0 Two:1 LLL:40 Link One:1 Two:0 ULL:30 ");
		Link first = Shoals.world.links.l[0], second = Shoals.world.links.l[1];
		assertEquals(2, first.dist);
		assertEquals(40, first.targetRestLength);
		assertEquals(30, second.dist);
		assertEquals(30, second.targetRestLength);
		assertEquals(Shoals.world.entities[1], second.a);
		assertEquals(255, second.alpha);
	}
}
