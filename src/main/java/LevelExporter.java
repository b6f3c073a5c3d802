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

	/**
	 * Writes every agent, then every leader, then every link, in that order; link endpoints are
	 * written as agent indexes, so the agent order fixes what they mean.
	 */
	public static void exportFile(String fileName) {

		try {

			writer = new FileWriter(fileName);

			writeLine("Creature Key_Node:0 Data:0 ");

			// write out nodes
			for (i = 0; (i < Shoals.world.agentCount); i++) {
				writeLine("Agent");
				node = Shoals.world.agents[i];
				writeLine("X:" + node.posX);
				writeLine("Y:" + node.posY);
				writeLine("D:" + node.size);
				if (node.kind != '\u01ff')
					writeLine("C:" + (int) node.kind);
				if (node.flags != 0)
					writeLine("Status:" + node.flags);
				writeLine("");
			}
			//write out leader nodes
			for (i = 0; i < Config.leaderCount; i++) {
				writeLine("Leader");
				node = Shoals.world.leaders[i];
				writeLine("X:" + node.posX);
				writeLine("Y:" + node.posY);
				writeLine("D:" + node.size);
				if (node.kind != '\u01ff')
					writeLine("C:" + (int) node.kind);
				if (node.flags != 0)
					writeLine("Status:" + node.flags);
				writeLine("");
			}

			// write out links
			for (i = 0; (i < Shoals.world.linkList.count); i++) {
				writeLine("Link");
				link = Shoals.world.linkList.links[i];
				// Link ends are written as agent indexes; the parser only resolves these against
				// the agents array.
				value = Shoals.world.indexOfAgent(link.nodeA);
				writeLine("One:" + value);
				value = Shoals.world.indexOfAgent(link.nodeB);
				writeLine("Two:" + value);

				writeLine("ULL:" + link.restLength);
				// LLL is only written when it differs from ULL.
				if (link.restLength != link.maxLength)
					writeLine("LLL:" + link.maxLength);
				writeLine("E:" + link.strength);

				// A colour of 255 is the default the parser sets for a new link, so it is omitted.
				if (link.color != 255)
					writeLine("C:" + link.color);
				writeLine("");
			}

			writer.write("\n");
			writer.flush(); //flush output!
		} catch (Exception e) {
			System.out.println("TT_Error (writeOutFile): " + e.toString());
		}
	}

	public static void writeLine(String line) {

		// an empty line ends an entry, other lines are written space separated
		try {
			// An empty line ends an entry; it only becomes a newline when Shoals.lineBreaks is
			// set.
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
