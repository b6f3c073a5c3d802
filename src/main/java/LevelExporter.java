/*
 * Each instance pairs an integer code with a display label, as ChoiceList stores them. The static
 * exportFile writes the main world as text: a Creature header, then every agent, leader and link,
 * each a keyword followed by Name:value fields. Fields are separated by spaces and entries by a
 * blank line, which becomes a newline only when Shoals.lineBreaks is set. Write errors are
 * printed, not thrown.
 */
import java.io.FileWriter;
import java.io.Writer;

// writes out a Shoals file
public class LevelExporter {

	public int flags;

	//display text.
	public String label;

	public static int i;
	public static int value;
	public static Writer writer;
	public static Bead node;
	public static Link link;

	public LevelExporter(
		int initFlags,
		String initLabel) {

		flags = initFlags;
		label = initLabel;

	}

	public static void exportFile(String fileName) {

		try {

			writer = new FileWriter(fileName);

			writeLine("Creature Key_Node:0 Data:0 ");

			// write out nodes
			for (i = 0; (i < Shoals.world.entityCount); i++) {
				writeLine("Agent");
				node = Shoals.world.entities[i];
				writeLine("X:" + node.posX);
				writeLine("Y:" + node.posY);
				writeLine("D:" + node.size);
				// Kind 511 and zero flags are left out, matching the defaults ShoalsParser gives
				// an Agent entry.
				if (node.kind != 511)
					writeLine("C:" + (int) node.kind);
				if (node.flags != 0)
					writeLine("Status:" + node.flags);
				writeLine("");
			}
			//write out leader nodes
			for (i = 0; i < Config.creatureCount; i++) {
				writeLine("Leader");
				node = Shoals.world.creatures[i];
				writeLine("X:" + node.posX);
				writeLine("Y:" + node.posY);
				writeLine("D:" + node.size);
				if (node.kind != 511)
					writeLine("C:" + (int) node.kind);
				if (node.flags != 0)
					writeLine("Status:" + node.flags);
				writeLine("");
			}

			// write out links
			for (i = 0; (i < Shoals.world.links.numLinks); i++) {
				writeLine("Link");
				link = Shoals.world.links.l[i];
				// Link ends are stored as positions in the entity array, so they match only the
				// agents written above, in the same order.
				value = Shoals.world.indexOfEntity(link.a);
				writeLine("One:" + value);
				value = Shoals.world.indexOfEntity(link.b);
				writeLine("Two:" + value);

				writeLine("ULL:" + link.dist);
				// LLL is written only when it differs from the ULL value.
				if (link.dist != link.maxLength)
					writeLine("LLL:" + link.maxLength);
				writeLine("E:" + link.strength);

				if (link.alpha != 255)
					writeLine("C:" + link.alpha);
				writeLine("");
			}

			writer.write("\n");
			writer.flush(); //flush output!
			writer.close();
		} catch (Exception e) {
			System.out.println("TT_Error (writeOutFile): " + e.toString());
		}
	}

	public static void writeLine(String line) {

		// an empty line ends an entry, other lines are written space separated
		try {
			if (line.equals("")) {
				if (Shoals.lineBreaks)
					writer.write("\n");
			} else
				writer.write(line + " ");
		} catch (Exception e) {
			System.out.println("TT_Error (writeOutFile): " + e.toString());
		}
	}

}
