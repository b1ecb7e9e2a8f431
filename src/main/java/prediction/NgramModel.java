package prediction;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A bigram model: for each word, the words seen right after it and how often. NgramLoadTask
 * fills it, possibly while the service already reads it, so access is synchronized.
 */
public class NgramModel {
    private final HashMap<String, HashMap<String, Integer>> counts = new HashMap<>();

    /** Starts empty; the context is not needed, as NgramLoadTask reads the data. */
    public NgramModel(Context context) {
    }

    synchronized void add(String word, String next, int count) {
        HashMap<String, Integer> followers = counts.get(word);
        if (followers == null) {
            followers = new HashMap<>();
            counts.put(word, followers);
        }
        followers.merge(next, count, Integer::sum);
    }

    /** The words seen after word, or null when the model has never seen word. */
    public synchronized HashSet<String> getFollowers(String word) {
        HashMap<String, Integer> followers = counts.get(word);
        return followers == null ? null : new HashSet<>(followers.keySet());
    }

    /** How often next was seen right after word, or null for a pair never seen. */
    public synchronized Integer getCount(String word, String next) {
        HashMap<String, Integer> followers = counts.get(word);
        return followers == null ? null : followers.get(next);
    }
}
