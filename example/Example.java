package example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.text.DefaultStyledDocument;

import processor.Processor;

/**
 * Does the caller's part: reads a UTF-8 text into a styled document, builds a Processor over it
 * and prints each match on its own line. Run from the repository root, after mvn -B -q compile:
 * java -cp target/classes example/Example.java FILE START END
 * java -cp target/classes example/Example.java FILE START1 END1 START2 END2 TEXTSIGNAL GRAMSIGNAL SIGSTART SIGEND
 */
public class Example {
	public static void main(String[] args) throws Exception {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		doc.insertString(0, Files.readString(Path.of(args[0]), StandardCharsets.UTF_8), null);
		Processor processor = new Processor(doc);
		
		if (args.length == 3) {
			for (int[] match : processor.stringMatcher(Integer.parseInt(args[1]), Integer.parseInt(args[2])))
				System.out.println(Arrays.toString(match));
		}
		else {
			for (int[][] match : processor.stringMatcher(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]), args[5], args[6], Integer.parseInt(args[7]), Integer.parseInt(args[8])))
				System.out.println(Arrays.deepToString(match));
		}
	}
}
