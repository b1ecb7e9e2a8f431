package core;

import java.util.ArrayList;

/**
 * Words and the emoji that stands for each, in two lists of the same order: the suggestion strip
 * shows the emoji (pairValues.get(i)) right after its word (pairKeys.get(i)), and picking the
 * emoji predicts the next word from its word. Each emoji is one of IconResources' tables, so the
 * strip draws it, and stands for one word only.
 */
public class WordPairs {
    public static final ArrayList<String> pairKeys = new ArrayList<>();
    public static final ArrayList<String> pairValues = new ArrayList<>();

    static {
        String[] pairs = {
            "love", "💖", "happy", "😀", "smile", "😊", "laugh", "😂", "lol", "🤣", "sad", "😢",
            "cry", "😭", "angry", "😡", "cool", "😎", "wow", "😮", "think", "🤔", "sleep", "😴",
            "sick", "🤒", "crazy", "🤪", "ok", "👌", "yes", "👍", "no", "👎", "please", "🙏",
            "hello", "👋", "strong", "💪", "baby", "👶", "heart", "💓", "party", "🎉",
            "birthday", "🎂", "cake", "🍰", "coffee", "☕", "tea", "🍵", "beer", "🍺", "pizza", "🍕",
            "food", "🍔", "music", "🎵", "dance", "💃", "game", "🎮", "football", "⚽", "win", "🏆",
            "fire", "🔥", "star", "⭐", "sun", "🌞", "rain", "☔", "snow", "⛄", "flower", "🌸",
            "rose", "🌹", "dog", "🐶", "cat", "🐱", "money", "💰", "phone", "📱", "book", "📖",
            "home", "🏠", "car", "🚗", "world", "🌍", "night", "🌙", "time", "🕐", "school", "🏫"
        };
        for (int i = 0; i < pairs.length; i += 2) {
            pairKeys.add(pairs[i]);
            pairValues.add(pairs[i + 1]);
        }
    }
}
