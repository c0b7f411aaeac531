/*
 * Finds other places in a Swing StyledDocument where the wording of a marked span, or of a pair of
 * linked spans and the words that join them, occurs again. The constructor takes a lowercased copy
 * of the document text and loads a morphology table from fullMorph.txt. In that table each
 * comma-separated line is a group of word forms, and every form is keyed to the whole group. The
 * two-span stringMatcher first fills fromText and toText. It then uses determineString and its
 * helpers to cut out the full stretch of text that links the spans. constructPattern turns that
 * stretch into a case-insensitive regex, where known words become alternations of their forms and
 * stop-list words may appear between words. Each hit is mapped back to word offsets in the
 * lowercased copy.
 */
package processor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class Processor {
	/**
	 * Source of span text and of the stretches built by the determineString helpers; offsets
	 * passed in are offsets into this document.
	 */
	StyledDocument doc;
	/**
	 * Lowercased copy taken once in the constructor; all searching and offset work runs on it, so
	 * later edits to doc are not seen.
	 */
	String text;
	/**
	 * Lowercased first-span text with a trailing "s" cut, set by the two-span stringMatcher;
	 * constructPattern leaves a word equal to this or to toText unexpanded.
	 */
	String fromText;
	String toText;
	/**
	 * Joined into one alternation that may repeat between pattern words. Entries go into the regex
	 * unescaped, so they must hold no regex metacharacters. Upper-case entries still match the
	 * lowercased text because the pattern is compiled case-insensitive. Each entry is joined without
	 * its trailing space, so the space before the next pattern word follows it.
	 */
	ArrayList<String> stopList = new ArrayList<String>(Arrays.asList(" such ", " several ", " one ", " most ", " more ", " many ", " less ", " few ", " enough ", " both ", " all ", " your ", " those ", " this ", " these ", " their ", " the ", " that ", " some ", " our ", " no ", " neither ", " my ", " its ", " his ", " her ", " every ", " either ", " each ", " any ", " another ", " an ", " ABAFT ", " ABEAM ", " ABOARD ", " ABOUT ", " ABOVE ", " ABREAST OF ", " ACCORDING TO ", " ACROSS ", " ACROSS FROM ", " AFORE ", " AFTER ", " AGAINST ", " AHEAD OF ", " ALONG ", " ALONG WITH ", " AMID ", " AMIDST ", " AMONG AMONGST ", " APART FROM ", " AROUND ", " AS A RESULT OF ", " AS FAR AS ", " AS FOR ", " AS FROM ", " ASIDE FROM ", " AS OF ", " AS PER ", " AS SOON AS ", " AS TO ", " AT ", " ATOP ", " AT THE EXPENSE OF ", " AT THE HANDS OF ", " AT VARIANCE WITH ", " AWAY FROM ", " BAR ", " BARRING ", " BECAUSE OF ", " BEFORE ", " BEHIND ", " BELOW ", " BENEATH ", " BESIDE ", " BESIDES ", " BETWEEN ", " BEYOND ", " BUT ", " BUT FOR ", " BY DINT OF ", " BY MEANS OF ", " BY VIRTUE OF ", " BY WAY OF ", " CLOSE TO ", " CONTRARY TO ", " DESPITE ", " DEVOID OF ", " DOWN ", " DUE TO ", " DURING EXCEPT ", " EXCEPT FOR ", " EXCLUSIVE OF ", " FOLLOWING ", " FOR ", " FOR SAKE OF ", " FOR THE SAKE OF ", " FOR WANT OF ", " FROM ", " FROM WANT OF ", " IN ACCORDANCE WITH ", " IN ADDITION TO ", " IN AID OF ", " IN BACK OF ", " IN CASE OF ", " IN CHARGE OF ", " IN COMMON WITH ", " IN COMPARISON WITH ", " IN COMPLIANCE WITH ", " IN CONFORMITY WITH ", " IN CONNECTION WITH ", " IN CONSEQUENCE OF ", " IN CONTACT WITH ", " IN EXCHANGE FOR ", " IN FACE OF ", " IN FAVOR OF ", " IN FRONT OF ", " IN LIEU OF ", " IN LIGHT OF ", " IN LINE WITH ", " IN NEED OF ", " IN PLACE OF ", " IN PROCESS OF ", " IN QUEST OF ", " IN REFERENCE TO ", " IN REGARD TO ", " IN RELATION TO ", " IN RESPECT OF ", " IN RESPECT TO ", " IN RETURN FOR ", " IN SEARCH OF ", " INSIDE ", " INSIDE OF ", " IN SPITE OF ", " INSTEAD OF ", " IN TERMS OF ", " IN THE FACE OF ", " IN THE LIGHT OF ", " IN THE PROCESS OF ", " INTO ", " IN VIEW OF ", " IRRESPECTIVE OF ", " LIKE ", " MINUS ", " NEAR ", " NEARER ", " NEARER TO ", " NEAR TO ", " NEXT TO ", " NOTWITHSTANDING ", " OFF ", " OFF OF ", " ON ", " ON ACCOUNT OF ", " ON BEHALF OF ", " ON GROUNDS OF ", " ON PAIN OF ", " ON THE GROUNDS OF ", " ON THE MATTER OF ", " ON THE PART OF ", " ON THE STRENGTH OF ", " ONTO ", " ON TOP OF ", " OUT ", " OUT OF ", " OUTSIDE ", " OUTSIDE OF ", " OVER ", " 'VER ", " OWING TO ", " PAST ", " PENDING ", " PER ", " PLUS ", " PRELIMINARY TO ", " PREPARATORY TO ", " PREVIOUS TO ", " PRIOR TO ", " PURSUANT TO ", " REGARDLESS OF ", " SHORT OF ", " SINCE ", " SUBSEQUENT TO ", " SUCH AS ", " THANKS TO ", " THROUGH ", " THROUGHOUT ", " TILL ", " 'TIL ", " TO ", " TOGETHER WITH ", " TOWARD ", " TOWARDS ", " UNDER ", " UNLIKE ", " UNTIL ", " UNTO ", " UP ", " UP AGAINST ", " UPON ", " UP TO ", " UPWARDS OF ", " VERSUS ", " VIA ", " VOID OF ", " VS ", " WITHIN ", " WITHOUT ", " WITH REFERENCE TO ", " WITH REGARD TO ", " WITH RESPECT TO ", " WITH THE EXCEPTION OF ", " WORTH ", ":", ","));
	/**
	 * Maps each word form to the array of its whole line; a form listed on several lines keeps the
	 * array of the last line read, since put replaces earlier values.
	 */
	Hashtable<String,String[]> morphology = new Hashtable<String,String[]>();
	Vector<Vector<Object>> dataVector;		
	
	/**
	 * The document text is read before the table loads; an IOException from the missing or
	 * unreadable file escapes the constructor.
	 */
	public Processor(StyledDocument styleDoc) throws BadLocationException, IOException{
		doc = styleDoc;
		text = doc.getText(0, doc.getLength()).toLowerCase();
		loadMorphology();
	}
	
	/**
	 * The file name is relative, so it is resolved against the working directory. Example: the
	 * line "run","ran","running" loses its quotes, is split into {run, ran, running}, and each of
	 * the three forms maps to that same array.
	 */
	private void loadMorphology () throws IOException{
		FileReader fileIn = new FileReader("fullMorph.txt");
		BufferedReader in = new BufferedReader(fileIn);
		String line;

		line = in.readLine();
		
		do {
			line = line.replace("\"", "");
			String[] lineArray = line.split(",");
			for (int i = 0; i < lineArray.length ; i++){
				morphology.put(lineArray[i], lineArray);
			}
			line = in.readLine();
		} while (line!=null);//read every line of the file
		in.close();
	}
	
	/**
	 * Returns a [start, end] pair for each other occurrence of the span's wording in text, matched
	 * through constructPattern so word forms and stop words between words still match.
	 */
	public ArrayList<int[]> stringMatcher(int start, int end) throws BadLocationException{
		ArrayList<int[]> matches = new ArrayList<int[]>();
		String string = doc.getText(start, end-start).toLowerCase();
		
		// Cuts one trailing "s", so "cats" becomes "cat" and also matches "cat" and "cats"
		// elsewhere.
		if (string.endsWith("s")){
			string = string.substring(0, string.length()-1);
		}
		else if (string.endsWith("es")){
			string = string.substring(0, string.length()-2);
		}
		
		Pattern pattern = constructPattern(string);
		Matcher matcher = pattern.matcher(text);
		
		while(matcher.find()){
			// Skips the hit that starts where the source span starts, which is the span itself.
			if (matcher.start() != start) {
				boolean goodMatch = true;
				int[] match = new int[2];
				
				int matchStart = matcher.start();
				// The end is the nearest delimiter at or after the end of the searched string, so
				// a hit runs to the end of its whole word. Example: stem "cat" found at 20 in
				// "catalog." searches from 23, the "." at 27 is nearest, giving {20, 27}; with no
				// delimiter left the end is text.length().
				int matchEnd = findLeastPositive(new int[]{text.indexOf("'",matchStart+string.length()),text.indexOf("-",matchStart+string.length()),text.indexOf(" ",matchStart+string.length()),text.indexOf(",",matchStart+string.length()),text.indexOf(".",matchStart+string.length()),text.indexOf(";",matchStart+string.length()),text.indexOf("?",matchStart+string.length()),text.indexOf("!",matchStart+string.length()),text.indexOf("(",matchStart+string.length()),text.indexOf(")",matchStart+string.length()),text.indexOf("{",matchStart+string.length()),text.indexOf("}",matchStart+string.length()),text.indexOf("]",matchStart+string.length()),text.indexOf("[",matchStart+string.length()),text.indexOf("\"",matchStart+string.length()),text.indexOf(":",matchStart+string.length()),text.indexOf("\n",matchStart+string.length())});
				
				match[0] = matchStart;
				match[1] = matchEnd;
				
				// 65..90 and 97..122 are ASCII A-Z and a-z. A letter just before the match means
				// it sits inside a longer word, so it is rejected. Digits and non-ASCII letters do
				// not reject, nor does the start of the text.
				int unicodePreCh = matchStart > 0 ? text.charAt(matchStart-1) : ' ';
				if ((unicodePreCh > 64 && unicodePreCh < 91) || (unicodePreCh > 96 && unicodePreCh < 123))		//find char before the match, convert to unicode value, then check to see if is letter, if so its not a good match
					goodMatch = false;
				
				if (goodMatch)
					matches.add(match);
			}
		}
		return matches;		
	}
	
	/**
	 * Each returned int[3][2] holds the first-word span, the second-word span and the signal span,
	 * each as [start, end] in text. A missing signal stays -1, -1.
	 */
	public ArrayList<int[][]> stringMatcher(int start1, int end1, int start2, int end2, String textSignal, String gramSignal, int sigStart, int sigEnd) throws BadLocationException{
		ArrayList<int[][]> matches = new ArrayList<int[][]>();
		boolean thisArticle = false;
		
		if (textSignal.equals("") && gramSignal.equals(""))
			return matches;
		
		// Strips the "PASSIVE + " marker so only the signal words are searched for and measured.
		if (textSignal.contains("PASSIVE + "))//erase this from potential signal if it is there
			textSignal = textSignal.replace("PASSIVE + ", "");
		
		// These two grammatical signals always give an empty list.
		if (gramSignal.equals("TABLE") || gramSignal.equals("??"))
			return matches;
		
		if (start1 == -1 && end1 == 0) {//no first span given, so use the second span for both sides
			start1 = start2;
			end1 = end2;
			// thisArticle later replaces the returned first pair with -1, -1, while the search
			// itself uses the second span on both sides.
			thisArticle = true;
		}
		
		// fromText and toText must be set before constructPattern runs at 140, because it reads
		// them to keep these two words literal rather than expanding them to their forms.
		fromText = doc.getText(start1, end1-start1).toLowerCase();
		
		if (fromText.endsWith("s")){
			fromText = fromText.substring(0, fromText.length()-1);
		}
		else if (fromText.endsWith("es")){
			fromText = fromText.substring(0, fromText.length()-2);
		}
		
		toText = doc.getText(start2, end2-start2).toLowerCase();
		
		if (toText.endsWith("s")){
			toText = toText.substring(0, toText.length()-1);
		}
		else if (toText.endsWith("es")){
			toText = toText.substring(0, toText.length()-2);
		}
		
		// The stretch is read from doc in its original case, then lowercased to match the
		// lowercased text.
		String rawString = determineString(start1, end1, start2, end2, textSignal, gramSignal, sigStart, sigEnd).toLowerCase();
		
		// Colons and commas are removed so the words split apart on single spaces. Example: "cats,
		// dogs" becomes "cats dogs".
		rawString = rawString.replace(":", "");
		rawString = rawString.replace(",", "");
		
		if (rawString.length() > 320)   //skip very long patterns
			return matches;
		
		Pattern pattern = constructPattern(rawString);
		
		Matcher matcher = pattern.matcher(text);
		
		while(matcher.find()){
			// Skips a hit when the first fromText at or after its start is the original first
			// span, so the source sentence is not returned.
			if (text.indexOf(fromText,matcher.start()) != start1) {				
				int[][] match = new int[3][2];
				boolean goodMatch = true;
				int matchSigStart = -1;
				int matchSigEnd = -1;
				
				int matcherStart = matcher.start();
				
				// Java's indexOf treats a negative start as 0, so a hit at position 0 searches
				// from the beginning.
				int matchStart1 = text.indexOf(fromText,matcherStart-1);	//search from one character before the match start
				int matchEnd1 = findLeastPositive(new int[]{text.indexOf("'",matchStart1+fromText.length()),text.indexOf("-",matchStart1+fromText.length()),text.indexOf(" ",matchStart1+fromText.length()),text.indexOf(",",matchStart1+fromText.length()),text.indexOf(".",matchStart1+fromText.length()),text.indexOf(";",matchStart1+fromText.length()),text.indexOf("?",matchStart1+fromText.length()),text.indexOf("!",matchStart1+fromText.length()),text.indexOf("(",matchStart1+fromText.length()),text.indexOf(")",matchStart1+fromText.length()),text.indexOf("{",matchStart1+fromText.length()),text.indexOf("}",matchStart1+fromText.length()),text.indexOf("]",matchStart1+fromText.length()),text.indexOf("[",matchStart1+fromText.length()),text.indexOf("\"",matchStart1+fromText.length()),text.indexOf(":",matchStart1+fromText.length()),text.indexOf("\n",matchStart1+fromText.length())});
				int matchStart2 = text.indexOf(toText,matcherStart-1);
				int matchEnd2 = findLeastPositive(new int[]{text.indexOf("'",matchStart2+toText.length()),text.indexOf(" ",matchStart2+toText.length()),text.indexOf("-",matchStart2+toText.length()),text.indexOf(",",matchStart2+toText.length()),text.indexOf(".",matchStart2+toText.length()),text.indexOf(";",matchStart2+toText.length()),text.indexOf("?",matchStart2+toText.length()),text.indexOf("!",matchStart2+toText.length()),text.indexOf("(",matchStart2+toText.length()),text.indexOf(")",matchStart2+toText.length()),text.indexOf("{",matchStart2+toText.length()),text.indexOf("}",matchStart2+toText.length()),text.indexOf("]",matchStart2+toText.length()),text.indexOf("[",matchStart2+toText.length()),text.indexOf("\"",matchStart2+toText.length()),text.indexOf(":",matchStart2+toText.length()),text.indexOf("\n",matchStart2+toText.length())});
				// Only a non-empty text signal is located; otherwise the signal pair keeps -1, -1.
				if (!textSignal.equalsIgnoreCase("")){
					matchSigStart = text.indexOf(textSignal,matcherStart-1);
					matchSigEnd = findLeastPositive(new int[]{text.indexOf("'",matchSigStart+textSignal.length()),text.indexOf(" ",matchSigStart+textSignal.length()),text.indexOf("-",matchSigStart+textSignal.length()),text.indexOf(",",matchSigStart+textSignal.length()),text.indexOf(".",matchSigStart+textSignal.length()),text.indexOf(";",matchSigStart+textSignal.length()),text.indexOf("?",matchSigStart+textSignal.length()),text.indexOf("!",matchSigStart+textSignal.length()),text.indexOf("(",matchSigStart+textSignal.length()),text.indexOf(")",matchSigStart+textSignal.length()),text.indexOf("{",matchSigStart+textSignal.length()),text.indexOf("}",matchSigStart+textSignal.length()),text.indexOf("]",matchSigStart+textSignal.length()),text.indexOf("[",matchSigStart+textSignal.length()),text.indexOf("\"",matchSigStart+textSignal.length()),text.indexOf(":",matchSigStart+textSignal.length()),text.indexOf("\n",matchSigStart+textSignal.length())});
				}
				
				match[0][0] = matchStart1;
				match[0][1] = matchEnd1;
				
				// A first word that was not found (-1) or that follows an ASCII letter marks the
				// hit as bad.
				int unicodePreCh = matchStart1 > 0 ? text.charAt(matchStart1-1) : ' ';		//if a word of the match is not found, or there is a letter before it, then its not a good match
				if (matchStart1 == -1 || (unicodePreCh > 64 && unicodePreCh < 91) || (unicodePreCh > 96 && unicodePreCh < 123))
					goodMatch = false;
				
				// The letter check above has already run on the found offsets; only the returned
				// pair is blanked.
				if (thisArticle){
					match[0][0] = -1;
					match[0][1] = -1;
				}
				
				match[1][0] = matchStart2;
				match[1][1] = matchEnd2;
				
				unicodePreCh = matchStart2 > 0 ? text.charAt(matchStart2-1) : ' ';
				if (matchStart2 == -1 || (unicodePreCh > 64 && unicodePreCh < 91) || (unicodePreCh > 96 && unicodePreCh < 123))
					goodMatch = false;
				
				match[2][0] = matchSigStart;
				match[2][1] = matchSigEnd;
				
				// The signal is checked only when it was found after the start of the text.
				if (matchSigStart > 0){
					unicodePreCh = text.charAt(matchSigStart-1);
					if ((unicodePreCh > 64 && unicodePreCh < 91) || (unicodePreCh > 96 && unicodePreCh < 123))
							goodMatch = false;
				}
				
				if (goodMatch)
					matches.add(match);
			}
		}
		return matches;		
	}
	
	/**
	 * Builds word, stop group, space, word, and so on. Each stop entry keeps its leading space, so
	 * "cat mat" gives "cat( such|...|,)* mat", which also matches "cat on the mat" through " on"
	 * and " the".
	 */
	private Pattern constructPattern(String processedString){
		String regExPattern = "";
		String[] wordArray = processedString.split(" ");		
		
		String stopRegEx = "(";
		// The stop entries are joined into one group that may repeat zero or more times; ":" and
		// "," are the last entries.
		for (int i = 0; i < stopList.size();i++){
			if (i != stopList.size()-1)		//if this isn't the last word in the list then put an or after it
				stopRegEx = stopRegEx + stopList.get(i).stripTrailing() + "|";
			else
				stopRegEx = stopRegEx + stopList.get(i).stripTrailing() + ")*";
		}
		
		for (int i = 0; i < wordArray.length;i++){
			// Escaping comes before the morphology lookup, so a word holding a metacharacter is
			// looked up in escaped form.
			wordArray[i] = replaceReserved(wordArray[i]);
			// Replaces the word with "(form1|form2|...)" built from its morphology line, so any
			// form of the word matches.
			if (morphology.containsKey(wordArray[i]) && !wordArray[i].equals(fromText) && !wordArray[i].equals(toText)){				//if a word is in the table and it isn't one of the fromTexts or toTexts, then replace it with morphologies
				String[] permutations = morphology.get(wordArray[i]);
				wordArray[i] = "(";
				for (int j = 0; j < permutations.length;j++){
					if (j != permutations.length-1)
						wordArray[i] = wordArray[i] + permutations[j] + "|";
					else
						wordArray[i] = wordArray[i] + permutations[j] + ")";
				}
			}
			// The stop group follows every word, including the last one when there are two or more
			// words. A single word becomes the whole pattern with no stop group.
			if (i != wordArray.length-1)
				regExPattern = regExPattern + wordArray[i] + stopRegEx + " ";
			else 
				if (wordArray.length!=1)
					regExPattern = regExPattern + wordArray[i] + stopRegEx;
				else 
					regExPattern = wordArray[i];
		}
		
		// CASE_INSENSITIVE lets the upper-case stop entries match the lowercased text.
		return Pattern.compile(regExPattern, Pattern.CASE_INSENSITIVE);
	}
	
	/**
	 * Escapes each listed metacharacter with a backslash. Backslash goes first so the backslashes
	 * added by later steps are not doubled. Example: "e.g." becomes "e\.g\.".
	 */
	private String replaceReserved(String string){
		if (string.contains("(") || string.contains(")") || string.contains("[") || string.contains("]") || string.contains("\\") || string.contains("^") || string.contains("$") || string.contains(".") || string.contains("|") || string.contains("?") || string.contains("*") || string.contains("+")){
			string = string.replace("\\", "\\\\");		//backslash
			string = string.replace("(", "\\(");
			string = string.replace(")", "\\)");
			string = string.replace("[", "\\[");
			string = string.replace("]", "\\]");
			string = string.replace("^", "\\^");
			string = string.replace("$", "\\$");
			string = string.replace(".", "\\.");
			string = string.replace("|", "\\|");
			string = string.replace("?", "\\?");
			string = string.replace("*", "\\*");
			string = string.replace("+", "\\+");
		}
		return string;
	}
	
	/**
	 * Returns the document stretch that covers both spans and their link. Known signal offsets win
	 * outright; otherwise a stretch chosen by the grammatical signal is merged with one found
	 * around the text signal.
	 */
	private String determineString(int start1, int end1, int start2, int end2, String textSignal, String gramSignal, int sigStart, int sigEnd) throws BadLocationException{
		String string = "";
		String potentialString = "";
		
		// With a text signal and both offsets known, the span runs from the smallest start to the
		// largest end of the three.
		if (!textSignal.equals("") && sigStart != -1 && sigEnd != -1)
			return determineStringSigOffsets (start1, end1, start2, end2, sigStart, sigEnd);
		
		if (gramSignal.equals("PARENTHESES"))								//all of this determines how to store the full pattern that was matched by the rule, not how to find it
			string = determineStringParentheses(start1, end1, start2, end2,"()");
		if (gramSignal.equals("POSSESSIVE"))
			string = determineStringTextSignal(start1, end1,start2,end2,"'");
		if (gramSignal.equals("CITATION"))
			string = determineStringParentheses(start1, end1, start2, end2, "[]");
		if (gramSignal.equals("NOUN_MOD") || gramSignal.equals("APPOSITION") || gramSignal.equals("AFFILIATION") || gramSignal.equals("MORPHOLOGY"))
			string = determineStringSimple(start1, end1, start2, end2);
		
		if (!textSignal.equals(""))
			potentialString = determineStringTextSignal(start1, end1, start2, end2, textSignal);
		// If one candidate contains the other, the longer one is returned. An empty string is
		// contained in any string, so an unset candidate always yields to the other.
		if (potentialString.length() > string.length() && potentialString.contains(string))
			return potentialString;
		if (potentialString.length() < string.length() && string.contains(potentialString))
			return string;
		if (potentialString.equals(string))
			return string;
		// Looks for an overlap between the end of one candidate and the other and joins them
		// across it. Example: potentialString "on the mat" and string "the mat sat" first overlap
		// at i = 3 on "the mat", giving "on the mat" + string.substring(7) = "on the mat sat".
		for(int i = 0; i < potentialString.length()-1;i++){
			if(string.contains(potentialString.substring(i, potentialString.length())))
				return potentialString + string.substring(potentialString.length()-i);
			if (string.contains(potentialString.substring(0, potentialString.length()-i)))
				return string + potentialString.substring(potentialString.length()-i);
		}
				
		// With no containment or overlap, the grammatical-signal stretch is kept.
		return string;
	}
	
	private String determineStringSigOffsets (int start1, int end1, int start2, int end2, int sigStart, int sigEnd) throws BadLocationException{
		int stringStart = findMin(new int[]{start1,start2,sigStart});
		int stringEnd = findMax(new int[]{end1,end2,sigEnd});
		
		// Example: spans 5..9 and 14..20 with a signal at 10..13 give doc text 5..20.
		return doc.getText(stringStart, stringEnd-stringStart);
	}
	
	private String determineStringSimple(int start1, int end1, int start2, int end2) throws BadLocationException{
		int stringStart = findMin(new int[]{start1,start2});
		int stringEnd = findMax(new int[]{end1,end2});
		
		return doc.getText(stringStart, stringEnd-stringStart);
	}
	
	/**
	 * Widens the stretch to take in a bracket pair around or between the spans. Checks for the
	 * first span run after those for the second, so they win when both match.
	 */
	private String determineStringParentheses(int start1, int end1, int start2, int end2, String parens) throws BadLocationException{
		int signalEnd = -1;
		int signalStart = -1;
		String paren1 = parens.substring(0, 1);
		String paren2 = parens.substring(1, 2);
		
		// A bracket must sit just before a span start or at a span end to count. Example: "X (Y)"
		// with X at 0..1 and Y at 3..4 finds "(" at 2 and ")" at 4, giving 0..5.
		if (start2 > 0 && doc.getText(start2-1, 1).equals(paren1))
			signalStart = start2-1;
		if (start1 > 0 && doc.getText(start1-1, 1).equals(paren1))
			signalStart = start1-1;
		if (doc.getText(end2, 1).equals(paren2))
			signalEnd = end2+1;
		if (doc.getText(end1, 1).equals(paren2))
			signalEnd = end1+1;
		
		// For round brackets only, when neither end was found, the first "(" after the last "."
		// before start2, and the ")" after it, are used instead.
		if (parens.equals("()") && signalStart == -1 && signalEnd == -1){
			int sentenceStart = text.lastIndexOf(".", start2);
			signalStart = text.indexOf(paren1,sentenceStart);
			signalEnd = text.indexOf(paren2,signalStart)+1;
		}
		
		if (signalStart != -1 && signalEnd != -1){	//both characters must occur, otherwise fall back to the simple span
			int stringStart = findMin(new int[]{start1,start2,signalStart});
			int stringEnd = findMax(new int[]{end1,end2,signalEnd});
			
			return doc.getText(stringStart, stringEnd-stringStart);
		}
		else
			return determineStringSimple(start1, end1, start2, end2);
	}
	
	/**
	 * A signal of the form "a+b" is split into two parts. The earlier part in the text starts the
	 * signal and the later part's end ends it.
	 */
	private String determineStringTextSignal(int start1, int end1, int start2, int end2, String signal) throws BadLocationException{
		boolean isSig2 = false;
		int signalEnd = -1;
		String sig1 = "";
		String sig2 = "";
		
		// sig1 and sig2 keep any spaces around the "+"; only the "+" itself is removed.
		if (signal.contains("+")){				//if there is a plus in there, split the signal into two signals that could both be in the middle somewhere, and take the two that are closest or outside
			isSig2 = true;
			sig1 = signal.substring(0, signal.indexOf("+"));
			sig2 = signal.substring(signal.indexOf("+")+1);
		}
		
		int signalStart;
		int sentenceStart = text.lastIndexOf(".", start1);
		// sentenceStart becomes the later of the last "." and last newline positions before
		// start1.
		if (sentenceStart < text.lastIndexOf("\n", start1)) sentenceStart = text.lastIndexOf("\n", start1);
		
		// First span comes first: the signal counts as between the spans if found from start1 no
		// later than end2.
		if (start1 < start2){
			// The search starts between the spans if the signal occurs after start1 and before
			// end2. Otherwise it starts from the sentence start.
			if (text.indexOf(signal,start1) != -1 && text.indexOf(signal,start1) <= end2){
				if (!isSig2)
					signalStart = text.indexOf(signal,start1);
				else {
					signalStart = text.indexOf(sig1, start1);
					signalEnd = text.indexOf(sig2, start1) + sig2.length();
					// If sig2 comes before sig1, the two are swapped so signalStart is always the
					// earlier part.
					if (signalStart > text.indexOf(sig2, start1)){
						signalStart = text.indexOf(sig2, start1);
						signalEnd = text.indexOf(sig1, start1) + sig1.length();
					}
				}
			}
			else {
				if (!isSig2)
					signalStart = text.indexOf(signal,sentenceStart);
				else {
					signalStart = text.indexOf(sig1, sentenceStart);
					signalEnd = text.indexOf(sig2, sentenceStart) + sig2.length();
					if (signalStart > text.indexOf(sig2, sentenceStart)){
						signalStart = text.indexOf(sig2, sentenceStart);
						signalEnd = text.indexOf(sig1, sentenceStart) + sig1.length();
					}
				}
			}
		}
		else {
			if (!isSig2 && text.indexOf(signal,start2) != -1 && text.indexOf(signal,start2) <= end1)	//single signal between the two texts
				signalStart = text.indexOf(signal,start2);
			else if (!isSig2) {									//if theres only one signal, and it is before text1
				// For a single signal the sentence start is recomputed before start2, the earlier
				// span, as the later of the last "." and the last newline.
				sentenceStart = text.lastIndexOf(".", start2);
				if (text.lastIndexOf("\n", start2) > sentenceStart) sentenceStart = text.lastIndexOf("\n", start2);
				signalStart = text.indexOf(signal,sentenceStart);
			}
			else {												//two-part signal
				if (text.indexOf(sig1, start2) != -1 && text.indexOf(sig1, start2) <= end1 && text.indexOf(sig2, start2) != -1 && text.indexOf(sig2, start2) <= end1){
					if (text.indexOf(sig1, start2) < text.indexOf(sig2, start2)) {
						signalStart = text.indexOf(sig1, start2);
						signalEnd = text.indexOf(sig2, start2) + sig2.length();
					}
					else{
						signalStart = text.indexOf(sig2, start2);
						signalEnd = text.indexOf(sig1, start2) + sig1.length();
					}
				}
				else {
					// The two-part fallback uses the sentence start found before start1, not one
					// recomputed before start2.
					if (text.indexOf(sig1, sentenceStart) < text.indexOf(sig2, sentenceStart)) {
						signalStart = text.indexOf(sig1, sentenceStart);
						signalEnd = text.indexOf(sig2, sentenceStart) + sig2.length();
					}
					else{
						signalStart = text.indexOf(sig2, sentenceStart);
						signalEnd = text.indexOf(sig1, sentenceStart) + sig1.length();
					}
				}
			}
		}
		
		// A single signal gets its end here, from its start and its length.
		if (!isSig2)							//set signalEnd if there is a single signal, as signalEnd never gets set without a +
			signalEnd = signalStart + signal.length();
		
		// The stretch runs from the smallest start to the largest end of both spans and the
		// signal. Example: "cat" 0..3, " on " 3..7 and "mat" 11..14 give 0..14.
		int stringStart = findMin(new int[]{start1,start2,signalStart});
		int stringEnd = findMax(new int[]{end1,end2,signalEnd});
		
		return doc.getText(stringStart, stringEnd-stringStart);
	}
	
	/**
	 * Returns the smallest value above 0, so the -1 from a failed indexOf is ignored. If nothing
	 * qualifies it returns text.length(). Example: {-1, 7, 4} gives 4, and {-1, -1} gives
	 * length.
	 */
	private int findLeastPositive (int[] ints){
		int min = text.length();
		for (int i = 0; i < ints.length; i++){
			if (min > ints[i] && ints[i] > 0)
				min = ints[i];
		}
		return min;
	}
	
	/**
	 * A plain minimum: unlike findLeastPositive it keeps -1 values, so a -1 start from a failed
	 * search becomes the result.
	 */
	private int findMin (int[] ints){
		int min = ints[0];
		for (int i = 1; i < ints.length; i++){
			if (min > ints[i])
				min = ints[i];
		}
		return min;
	}
	
	/**
	 * A plain maximum over all values given; the first element is the starting value, so the array
	 * must not be empty.
	 */
	private int findMax (int[] ints){
		int max = ints[0];
		for (int i = 1; i < ints.length; i++){
			if (max < ints[i])
				max = ints[i];
		}
		return max;
	}
}
