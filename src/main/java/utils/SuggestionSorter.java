package utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Ranks swipe candidates by how well the swiped letter path spells them. The path holds every
 * key the finger crossed, once each in a row, so a word's letters (doubles once) appear along it
 * in order, among the keys passed on the way.
 */
public class SuggestionSorter {
    private final String[] words;
    private ArrayList<String> sortedList = new ArrayList<>();

    public SuggestionSorter(String[] words) {
        this.words = words;
    }

    /**
     * Ranks the words given at construction against the first length letters of path, puts them
     * best first into list (which becomes the sorted list) and returns the best. The fewer of a
     * word's letters the path misses the better, then the more it has on the path; equal words
     * keep their given (dictionary) order.
     */
    public String findBestMatch(ArrayList list, int length, char[] path) {
        String swiped = new String(path, 0, length);
        HashMap<String, Integer> found = new HashMap<>();
        for (String w : words) {
            found.put(w, found(w, swiped));
        }
        String[] ranked = words.clone();
        Arrays.sort(ranked, Comparator.comparingInt((String w) -> letters(w).length() - found.get(w))
                .thenComparingInt(w -> -found.get(w)));
        list.clear();
        list.addAll(Arrays.asList(ranked));
        sortedList = list;
        return ranked[0];
    }

    public ArrayList getSortedList() {
        return sortedList;
    }

    /** Letters of word found in order along path: their longest common subsequence. */
    private static int found(String word, String path) {
        String w = letters(word);
        int[] prev = new int[path.length() + 1];
        for (int i = 0; i < w.length(); i++) {
            int[] row = new int[path.length() + 1];
            for (int j = 0; j < path.length(); j++) {
                row[j + 1] = w.charAt(i) == path.charAt(j) ? prev[j] + 1 : Math.max(prev[j + 1], row[j]);
            }
            prev = row;
        }
        return prev[path.length()];
    }

    /** The word with each run of one letter kept once, as a path passes a key once. */
    private static String letters(String word) {
        StringBuilder b = new StringBuilder();
        for (char c : word.toLowerCase().toCharArray()) {
            if (b.length() == 0 || b.charAt(b.length() - 1) != c) {
                b.append(c);
            }
        }
        return b.toString();
    }
}
