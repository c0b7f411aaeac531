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
	}
	
	@Test
	public void relationRecursByGrammaticalSignal() throws Exception {
		Processor processor = processor("We saw the gene (TP53) here. Then the gene (TP53) again.");
		assertEquals("[[[38, 42], [44, 48], [-1, -1]]]", show(processor.stringMatcher(11, 15, 17, 21, "", "PARENTHESES", -1, -1)));
		assertEquals("[]", show(processor.stringMatcher(11, 15, 17, 21, "", "TABLE", -1, -1)));
		assertEquals("[]", show(processor.stringMatcher(11, 15, 17, 21, "", "??", -1, -1)));
		assertEquals("[]", show(processor.stringMatcher(11, 15, 17, 21, "", "", -1, -1)));
	}
	
	@Test
	public void relationRecursByTextSignalInAnotherForm() throws Exception {
		// "was" recurs as "is", another form of "be" in fullMorph.txt.
		Processor processor = processor("First the gene was bound by the drug. Then the gene is bound by the drug.");
		String expected = "[[[47, 51], [68, 72], [55, 63]]]";
		assertEquals(expected, show(processor.stringMatcher(10, 14, 32, 36, "bound by", "", 19, 27)));
		assertEquals(expected, show(processor.stringMatcher(10, 14, 32, 36, "PASSIVE + bound by", "", -1, -1)));
	}
	
	@Test
	public void twoPartTextSignalIsSplitAtThePlus() throws Exception {
		// "between + and" stands before the from span "gene" (25, 29) and around the to span "drug" (12, 16).
		List<int[][]> matches = processor("Between the drug and the gene, a bond forms. Later, between the drug and the gene, a bond forms.").stringMatcher(25, 29, 12, 16, "between + and", "", -1, -1);
		assertEquals(1, matches.size());
		assertEquals("[[77, 81], [64, 68]]", Arrays.deepToString(Arrays.copyOf(matches.get(0), 2)));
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
	}
	
	@Test
	public void matchesEndInTheTextStartTheirSentenceEscapePlusAndPassStopWords() throws Exception {
		// A word that ends the text ends at its length.
		assertEquals("[[21, 24]]", show(processor("the cat is here, the cat").stringMatcher(4, 7)));
		// A signal before the spans is looked for from their own sentence's start.
		assertEquals("[[[90, 93], [105, 110], [71, 75]]]", show(processor("Dogs sleep near walls. Near the barn, the cat chased the mouse. Later, near the barn, the cat chased the mouse.").stringMatcher(42, 45, 57, 62, "near", "", -1, -1)));
		// "+" is matched literally.
		assertEquals("[[23, 26]]", show(processor("We use c++ daily. Most c++ code compiles. Cats too.").stringMatcher(7, 10)));
		// A stop word may stand between pattern words.
		assertEquals("[[[28, 33], [46, 52], [34, 37]]]", show(processor("The mouse ate the cheese. A mouse ate all the cheese.").stringMatcher(4, 9, 18, 24, "ate", "", 10, 13)));
	}
}
