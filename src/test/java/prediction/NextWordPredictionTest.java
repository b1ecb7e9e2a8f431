package prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;

import ngram.PredictionMath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NextWordPredictionTest {

    @Test
    public void followersOfTheShippedPairsAreOfferedMostFrequentFirst() {
        NgramModel model = new NgramModel(RuntimeEnvironment.getApplication());
        new NgramLoadTask(RuntimeEnvironment.getApplication(), model).doInBackground();

        // As the service's FetchTask joins them: followers, their counts, the ranking.
        ArrayList<String> words = new ArrayList<>(model.getFollowers("good"));
        ArrayList<Integer> counts = new ArrayList<>();
        HashMap<String, Integer> map = new HashMap<>();
        for (String w : words) {
            counts.add(model.getCount("good", w));
            map.put(w, model.getCount("good", w));
        }
        ArrayList<String> ranked = PredictionMath.rankPredictions(map);

        assertEquals("morning", ranked.get(0));
        assertEquals("morning", PredictionMath.predict("", words, counts));
        assertEquals("night", PredictionMath.predict("ni", words, counts));
        assertEquals(words.size(), ranked.size());
        for (int i = 1; i < ranked.size(); i++) {
            assertTrue(map.get(ranked.get(i - 1)) >= map.get(ranked.get(i)));
        }
        assertNull(model.getFollowers("zzz"));
    }
}
