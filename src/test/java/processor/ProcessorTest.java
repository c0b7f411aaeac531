package processor;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.swing.text.DefaultStyledDocument;

import org.junit.Test;

/**
 * Runs from the repository root, where Processor reads fullMorph.txt. Each document is built as
 * example/Example.java builds it.
 */
public class ProcessorTest {
	
	private static Processor processor(String text) throws Exception {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		doc.insertString(0, text, null);
		return new Processor(doc);
	}
	
	private static String show(List<?> matches) {
		return Arrays.deepToString(matches.toArray());
	}
	
	@Test
	public void spanRecursAsWholeWordsWithPluralFolded() throws Exception {
		// "cat" at 18; "Cats" comes back, "concat" and the span itself do not.
		assertEquals("[[4, 8]]", show(processor("Two Cats sat. One cat ran, concat too.").stringMatcher(18, 21)));
		// A recurrence may start the text.
		assertEquals("[[0, 4]]", show(processor("Cats and a cat.").stringMatcher(11, 14)));
	}
	
	@Test
	public void relationRecursByGrammaticalSignal() throws Exception {
		Processor processor = processor("We saw the gene (TP53) here. Then the gene (TP53) again.");
		assertEquals("[[[38, 42], [44, 48], [-1, -1]]]", show(processor.stringMatcher(11, 15, 17, 21, "", "PARENTHESES", -1, -1)));
		assertEquals("[]", show(processor.stringMatcher(11, 15, 17, 21, "", "TABLE", -1, -1)));
		assertEquals("[]", show(processor.stringMatcher(11, 15, 17, 21, "", "??", -1, -1)));
		assertEquals("[]", show(processor.stringMatcher(11, 15, 17, 21, "", "", -1, -1)));
		// A span or a recurrence may start the text.
		Processor atStart = processor("Gene (TP53) binds. Gene (TP53) again.");
		assertEquals("[[[19, 23], [25, 29], [-1, -1]]]", show(atStart.stringMatcher(0, 4, 6, 10, "", "PARENTHESES", -1, -1)));
		assertEquals("[[[0, 4], [6, 10], [-1, -1]]]", show(atStart.stringMatcher(19, 23, 25, 29, "", "PARENTHESES", -1, -1)));
		assertEquals("[[[25, 29], [19, 23], [-1, -1]]]", show(atStart.stringMatcher(6, 10, 0, 4, "", "PARENTHESES", -1, -1)));
		// With a text signal too, the two strings are joined where one overlaps the other, either way round.
		assertEquals("[[[62, 65], [67, 72], [43, 47]]]", show(processor("Near the barn, the cat (mouse) ran. Later, near the barn, the cat (mouse) ran.").stringMatcher(19, 22, 24, 29, "near", "PARENTHESES", -1, -1)));
		assertEquals("[[[52, 55], [68, 73], [74, 78]]]", show(processor("The (cat) chased the mouse near the barn. Then the (cat) chased the mouse near the barn.").stringMatcher(5, 8, 21, 26, "near", "PARENTHESES", -1, -1)));
	}
	
	@Test
	public void relationRecursByTextSignalInAnotherForm() throws Exception {
		// "was" recurs as "is", another form of "be" in fullMorph.txt.
		Processor processor = processor("First the gene was bound by the drug. Then the gene is bound by the drug.");
		String expected = "[[[47, 51], [68, 72], [55, 63]]]";
		assertEquals(expected, show(processor.stringMatcher(10, 14, 32, 36, "bound by", "", 19, 27)));
		assertEquals(expected, show(processor.stringMatcher(10, 14, 32, 36, "PASSIVE + bound by", "", -1, -1)));
		// A recurring signal may start the text.
		assertEquals("[[[19, 22], [23, 28], [0, 4]]]", show(processor("Near the barn, the cat slept. Near the barn, the cat slept.").stringMatcher(49, 52, 53, 58, "near", "", 30, 34)));
	}
	
	@Test
	public void twoPartTextSignalIsSplitAtThePlus() throws Exception {
		// "between + and" stands before the from span "gene" (25, 29) and around the to span "drug" (12, 16).
		Processor pairs = processor("Between the drug and the gene, a bond forms. Later, between the drug and the gene, a bond forms.");
		List<int[][]> matches = pairs.stringMatcher(25, 29, 12, 16, "between + and", "", -1, -1);
		assertEquals(1, matches.size());
		assertEquals("[[77, 81], [64, 68]]", Arrays.deepToString(Arrays.copyOf(matches.get(0), 2)));
		// From the later pair, whose parts stand only before it, the earlier pair comes back.
		matches = pairs.stringMatcher(77, 81, 64, 68, "between + and", "", -1, -1);
		assertEquals(1, matches.size());
		assertEquals("[[25, 29], [12, 16]]", Arrays.deepToString(Arrays.copyOf(matches.get(0), 2)));
	}
	
	@Test
	public void relationWithOneSpanReportsNoFromSpan() throws Exception {
		Processor processor = processor("First the gene was bound by the drug. Then the gene is bound by the drug.");
		assertEquals("[[[-1, -1], [68, 72], [55, 63]]]", show(processor.stringMatcher(-1, 0, 32, 36, "bound by", "", 19, 27)));
	}
	
	@Test
	public void otherGrammaticalSignalsBuildTheirOwnPatterns() throws Exception {
		assertEquals("[[[23, 27], [29, 31], [-1, -1]]]", show(processor("The gene [12] binds. A gene [12] too.").stringMatcher(4, 8, 10, 12, "", "CITATION", -1, -1)));
		assertEquals("[[[29, 33], [36, 40], [-1, -1]]]", show(processor("The cell's gene is here. The cell's gene was there.").stringMatcher(4, 8, 11, 15, "", "POSSESSIVE", -1, -1)));
		assertEquals("[[[16, 20], [21, 25], [-1, -1]]]", show(processor("Gene drug gives Gene drug.").stringMatcher(0, 4, 5, 9, "", "NOUN_MOD", -1, -1)));
		// A to span may start the text; a recurrence where a span's word is not found is dropped.
		assertEquals("[[[5, 9], [0, 4], [-1, -1]]]", show(processor("Drug gene gives drug gene.").stringMatcher(21, 25, 16, 20, "", "NOUN_MOD", -1, -1)));
		Processor irregular = processor("The man goes home. The man went home.");
		assertEquals("[]", show(irregular.stringMatcher(4, 7, 8, 12, "", "NOUN_MOD", -1, -1)));
		assertEquals("[]", show(irregular.stringMatcher(8, 12, 4, 7, "", "NOUN_MOD", -1, -1)));
	}
	
	@Test
	public void matchesEndInTheTextStartTheirSentenceEscapePlusAndPassStopWords() throws Exception {
		// A word that ends the text ends at its length.
		assertEquals("[[21, 24]]", show(processor("the cat is here, the cat").stringMatcher(4, 7)));
		// A signal before the spans is looked for from their own sentence's start.
		Processor sentences = processor("Dogs sleep near walls. Near the barn, the cat chased the mouse. Later, near the barn, the cat chased the mouse.");
		assertEquals("[[[90, 93], [105, 110], [71, 75]]]", show(sentences.stringMatcher(42, 45, 57, 62, "near", "", -1, -1)));
		// So it is when the signal stands nowhere after the spans, in either order.
		assertEquals("[[[42, 45], [57, 62], [23, 27]]]", show(sentences.stringMatcher(90, 93, 105, 110, "near", "", -1, -1)));
		assertEquals("[[[57, 62], [42, 45], [23, 27]]]", show(sentences.stringMatcher(105, 110, 90, 93, "near", "", -1, -1)));
		// "+" is matched literally.
		assertEquals("[[23, 26]]", show(processor("We use c++ daily. Most c++ code compiles. Cats too.").stringMatcher(7, 10)));
		// A stop word may stand between pattern words.
		assertEquals("[[[28, 33], [46, 52], [34, 37]]]", show(processor("The mouse ate the cheese. A mouse ate all the cheese.").stringMatcher(4, 9, 18, 24, "ate", "", 10, 13)));
	}
}
