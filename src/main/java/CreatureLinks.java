/**
 * Groups CreatureManager items: addLink appends an item and sets its linkGroup back to this group,
 * and detachAll sets the sign bit of status and clears every linkGroup again. The array grows by
 * one slot per overflow, copying through a static buffer and a static loop counter that all
 * instances share.
 */
public class CreatureLinks {
	public CreatureManager[] links;
	public int capacity;
	public int count;
	public int status; //bit31 is set once the links are detached
	public char marker;
	public char colour;
	public char defaultColour;
	public char previousColour;
	public char secondaryColour;

	public boolean egg;
	public boolean eggAttached;

	public CreatureManager readLink;
	public CreatureManager writeLink;

	public Config owner;

	public static int i;
	public static CreatureManager[] linksBuffer;
	public static Hortensius32Fast random = new Hortensius32Fast();

	public CreatureLinks() {
		capacity = 1;
		links = new CreatureManager[capacity];
		reset();
	}

	public final void reset() {
		count = 0;
		status = 0;
		marker = 0;
		// Colour starts in 64..95 when nextInt(n) gives 0..n-1; previousColour starts equal to it.
		colour = (char) (64 + random.nextInt(32));
		// defaultColour is fixed at 64, the bottom of the range that colour is drawn from.
		defaultColour = 64;
		previousColour = colour;
		secondaryColour = (char) (128 + random.nextInt(128));
	}

	public final void addLink(CreatureManager item) {
		if (count >= capacity) {
			grow();
		}

		links[count++] = item;
		item.linkGroup = this;
	}

	public final void grow() {
		// Each grow copies the first capacity-1 entries into an array one slot longer.
		capacity++;
		linksBuffer = new CreatureManager[capacity];
		for (i = 0; i < capacity - 1; i++) {
			linksBuffer[i] = links[i];
		}
		links = linksBuffer;
	}

	public final int indexOf(CreatureManager item) {
		for (i = 0; (i < count); i++) {
			if (links[i] == item)
				return i;
		}
		return -1;
	}

	public final void detachAll() {
		status |= 0x80000000;
		for (i = 0; i < count; i++) {
			links[i].linkGroup = null;
		}
	}
}
