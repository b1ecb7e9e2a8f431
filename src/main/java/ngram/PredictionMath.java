package ngram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** Picks and orders next-word predictions from bigram counts. */
public class PredictionMath {

    /**
     * The most frequent of words (counts at the same index) that starts with typed, or "" when
     * none does. Ties go to the word listed first.
     */
    public static String predict(String typed, ArrayList<String> words, ArrayList<Integer> counts) {
        String best = "";
        int bestCount = -1;
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).startsWith(typed) && counts.get(i) > bestCount) {
                best = words.get(i);
                bestCount = counts.get(i);
            }
        }
        return best;
    }

    /** The words of counts, most frequent first; equal counts in alphabetical order. */
    public static ArrayList<String> rankPredictions(Map<String, Integer> counts) {
        ArrayList<String> words = new ArrayList<>(counts.keySet());
        Collections.sort(words, (a, b) -> {
            int byCount = counts.get(b).compareTo(counts.get(a));
            return byCount != 0 ? byCount : a.compareTo(b);
        });
        return words;
    }

    /**
     * The keystrokes a prediction saves: the letters it adds to the typed start of a word, or 0
     * when it does not continue what was typed.
     */
    public static double score(String typed, String prediction) {
        return prediction.startsWith(typed) ? prediction.length() - typed.length() : 0;
    }
}
