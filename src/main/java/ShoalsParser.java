import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

// parses Shoals files
public class ShoalsParser {

	public static int offset;
	public static int i;
	public static int nChars;
	public static Bead node;
	public static Link link;
	public static int objKind;

	public static Bead currentNode;
	public static Creature currentCreature = null;

	public static char currentChar;
	public static int charCount;
	public static int c;
	public static char[] chars;

	public static String numberString = "";
	public static String word = "";

	public static URL base;

	public static int readingWord = 0;
	public static int readingNumber = 0;

	public static int state = 0;

	public static int keyWordIndex; //index into array of key word 'strings'
	public static int keyWord; //the current key word's index
	public static int wordRecognised; //flag: (boolean) is current word a key word?

	public static URL url;

	public static Config target;
	public final static String[] keywords =
		{
			"Agent",
			"Leader",
			"Link",
			"X",
			"Y",
			"DX",
			"DY",
			"D",
			"Elasticity",
			"Number_one",
			"Number_two",
			"Upper_length_limit",
			"Lower_length_limit",
			"Colour",
			"E",
			"One",
			"Two",
			"ULL",
			"LLL",
			"C",
			"Status",
			"Creature",
			"Key_Node",
			"Data",
			"Read_point",
			"Write_point",
			"Egg",
			"Egg_attached" };

	public static int keywordCount = ShoalsParser.keywords.length;

	public static void loadFile(String fileName) {
		readUrl(fileName);
	}

	public static void reloadFile(String fileName) {
		// Leaders are only cleared when reloading into the main world.
		if (target == Shoals.world)
			Config.creatureCount = 0;

		target.entityCount = 0;
		target.links.numLinks = 0;

		readUrl(fileName);

	}

	public static void parseStringOffset(
		String str,
		Config initTarget,
		int translateX,
		int translateY,
		int fixedScale) {

		target = initTarget;

		// The buffer has the string's length but its last slot stays '\0'; that zero ends the last
		// word or number, so the string's final character is dropped.
		nChars = str.length();
		// the last character is left as '\0', which ends the final token
		char[] strChars = new char[nChars];
		for (i = 0; i < nChars - 1; i++)
			strChars[i] = str.charAt(i);
		// Appending: link indexes in the text are shifted by the agents already present.
		offset = target.entityCount;
		parseChars(strChars, translateX, translateY, fixedScale);

	}

	public static void parseStringReset(
		String str,
		Config initTarget,
		int translateX,
		int translateY,
		int fixedScale) {

		target = initTarget;

		if (target == Shoals.world)
			Config.creatureCount = 0;

		target.entityCount = 0;
		target.links.numLinks = 0;

		nChars = str.length();
		// the last character is left as '\0', which ends the final token
		char[] strChars = new char[nChars];
		for (i = 0; i < nChars - 1; i++)
			strChars[i] = str.charAt(i);

		// Reset: agents start from zero, so link indexes need no shift.
		offset = 0;
		parseChars(strChars, translateX, translateY, fixedScale);

	}

	public static void readUrl(String fileName) {

		// The buffer doubles whenever it fills, so input of any length is read whole; unused slots
		// stay '\0' and act as separators, and at least one is left to end the last token.
		chars = new char[10000];

		keywordCount = keywords.length;

		// File contents are appended, so link indexes are shifted by the current agent count.
		offset = Shoals.world.entityCount;

		//open URL
		charCount = 0;

		try {
			url = new URL(base, fileName);
		} catch (Exception e) {
			System.out.println(
				"TT_Error (readInShoalsFile I): " + e.toString());
			url = null;
		}

		try {

			InputStream in = url.openStream();

			do {
				c = in.read();
				currentChar = (char) c;
				if (c != -1 && charCount == chars.length - 1)
					chars = Arrays.copyOf(chars, chars.length * 2);
				if (c != -1)
					chars[charCount++] = currentChar;
			} while (c != -1);
			in.close();

		} catch (Exception e) {
			System.out.println(
				"TT_Error (readInShoalsFile 2): " + e.toString());
		}

		// A scale of 256 with the >> 8 below leaves values unchanged.
		parseChars(chars, 0, 0, 256);
	}

	public static void parseChars(
		char[] parseString,
		int tX,
		int tY,
		int fScale) {

		// Every slot of the array is scanned, including trailing '\0' padding.
		charCount = parseString.length;
		currentCreature = null;
		readingWord = 0;
		readingNumber = 0;

		state = 0;
		numberString = "";
		word = "";

		// we bash through the file here doing very little sanity checking.
		for (c = 0; c < charCount; c++) {

			currentChar = parseString[c];

			// test to see if c is a comment
			if (currentChar == '#') {
				// A comment runs until a control character such as a newline; the scan stops at
				// that character, which then also ends any token.
				while (currentChar > 31)
					currentChar = parseString[++c];
			}

			if (state == 0) {

				// do we test for digit
				if (Character.isDigit(currentChar)) {

					readingNumber = 1;
					state = 1;
					numberString += currentChar;

				} // if not digit, do we test for letter?
				else if (Character.isLetter(currentChar)) {

					readingWord = 1;
					state = 1;
					word += currentChar;
				}

			} else {

				//word?
				if (readingWord != 0) {

					// A word ends at any character below '0' or at ':', so "X:12" gives the
					// keyword X, then the number 12.
					if (currentChar < '0' || currentChar == ':') {
						keyWordIndex = 0;
						wordRecognised = 0;

						do {
							// On a match keyWordIndex is stepped back so it indexes the matched
							// word; with no match it ends equal to keywordCount.
							if (word.equals(keywords[keyWordIndex++])) {
								wordRecognised = 1;
								keyWordIndex--;
							}
						} while (
							wordRecognised == 0
								&& keyWordIndex != keywordCount);

						// Did we succeed in finding a word?

						if (keyWordIndex != keywordCount) {

							keyWord = keyWordIndex;
							switch (keyWord) {

								// Case order follows the keywords array index, not the numbers'
								// order in the switch.
								case 1 : // Leader
									// leaders are only read into the main world
									if (target == Shoals.world) {
										Shoals.world.addCreature();
										currentNode =
											Shoals.world.creatures[Config.creatureCount - 1];
										objKind = keyWord;
										currentNode.kind = 508;
										currentNode.flags = 0;
									}
									break;

								case 0 : // Agent
									target.addEntity();
									currentNode =
									target.entities[target.entityCount - 1];
									objKind = keyWord;
									currentNode.kind = 511;
									currentNode.flags = 0;

									// Agents read after a Creature keyword join that creature
									// until the next Creature keyword.
									if (currentCreature != null)
										currentCreature.addNode(currentNode);
									break;

								case 2 : // Link

									target.links.addBlankLink();

									link =
										target.links.l[target.links.numLinks - 1];
									objKind = keyWord;
									// 255 is the colour the exporter leaves out, so links without
									// C get it.
									link.alpha = 255; // default colour
									break;
								case 21 : // Creature

									currentCreature =
										CreatureManager.newCreature();
									currentCreature.owner = target;
									objKind = keyWord;
									break;

								// Read_point, Write_point, Egg and Egg_attached assume a Creature
								// keyword came earlier; the point ones take the last agent read.
								case 24 : // Read_point
									currentCreature.readPoint = currentNode;
									break;

								case 25 : // Write_point
									currentCreature.writePoint = currentNode;
									break;

								case 26 : // Egg
									currentCreature.egg = true;
									break;

								case 27 : // Egg_attached
									currentCreature.eggAttached = true;
									break;

								default :
									break;
							}
						}
						readingWord = 0;
						state = 0;
						word = "";

					} else {
						word += currentChar;
					}
				}

				// number?
				if (readingNumber != 0) {

					// Letters count as part of a number too, so "0x1f" is gathered whole.
					if (currentChar >= '0') {
						numberString += currentChar;
					} else { // else next char isn't parsable as a number so the number's done.

						// Values whose second character is 'x' are only stripped of their prefix
						// and then dropped; no field is set.
						if (numberString.length() >= 3
							&& numberString.charAt(1) == 'x') {
							// remove 0x; the hexadecimal value itself is not used
							numberString = numberString.substring(2);
						} else {

							// Only digits are expected here; a sign or letter in the number makes
							// parseLong throw.
							i = (int) Long.parseLong(numberString);

							// we have an int now.
							switch (objKind) {

								case 0 : // Agent
								case 1 : // Leader
									switch (keyWord) {

										case 3 : // X
											// Scale is in 256ths: with fScale 512, X 10 becomes 20
											// plus tX.
											currentNode.posX = (i * fScale >> 8) + tX;
											break;

										case 4 : // Y
											currentNode.posY = (i * fScale >> 8) + tY;
											break;

										case 5 : // DX
											currentNode.velX = (i * fScale >> 8);
											break;

										case 6 : // DY
											currentNode.velY = (i * fScale >> 8);
											break;

										case 7 : // D
											// The size is cut to a byte, so scaled values above
											// 127 wrap.
											currentNode.setSizes(
												(byte) ((i * fScale) >> 8),
												(byte) ((i * fScale) >> 8));
											break;

										case 13 : // Colour
										case 19 : // C
											currentNode.kind = (char) i;
											break;

										case 20 : // Status
											currentNode.flags = i;
											break;

										default :
											break;
									}
									break;

								case 2 : // Link
									switch (keyWord) {

										case 8 : // Elasticity
										case 14 : // E
											link.strength = i;
											break;

										case 15 : // One
										case 9 : // Number_one
											// The index is relative to the text; offset maps it to
											// where those agents were appended.
											node =
												target
													.entities[i //remap node references if need be
													+ offset];
											node.addLink(link);
											link.a = node;
											break;

										case 16 : // Two
										case 10 : // Number_two
											node =
												target.entities[i //remap node references if need be
													+ offset];
											node.addLink(link);
											link.b = node;
											break;

										case 17 : // ULL
										case 11 : // Upper_length_limit
											link.setLengths(
												(byte) ((i * fScale) >> 8),
												((i * fScale) >> 8));
											break;

										case 18 : // LLL
										case 12 : // Lower_length_limit
											// LLL gives the first argument 2, while ULL passes the
											// scaled length cut to a byte.
											link.setLengths(
												2,
												(((i * fScale) >> 8)));
											break;

										case 19 : // C
										case 13 : // Colour
											link.alpha = i;
											break;

										case 20 : // Status
											link.flags = i;
											break;

										default :
											break;
									}
								// The link case falls through to default, which only breaks.
								default :
									break;
							}
						}
						readingNumber = 0;
						state = 0;
						numberString = "";
					}
				}
			}
		}

		// Only loads into the main world record the initial counts and fire the loaded callback.
		if (target == Shoals.world) {
			Config.targetEntityCount = Shoals.world.entityCount;
			Config.targetCreatureCount = Config.creatureCount;
			Shoals.onLoaded();
		}

	} //end of parseChars

} //end of Parse
