package utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SuggestionSorterTest {

    @Test
    public void pathOverAWordsLettersPicksItOverItsNeighbours() {
        // h, e, l (once for "ll") and o in order, with the keys crossed between them.
        String path = "hgfdedfghjklo";
        ArrayList<String> candidates = new ArrayList<>(Arrays.asList("hero", "halo", "ho", "hello"));
        SuggestionSorter sorter = new SuggestionSorter(candidates.toArray(new String[0]));

        assertEquals("hello", sorter.findBestMatch(candidates, path.length(), path.toCharArray()));
        // No letter missed before one missed; among equals, more letters on the path first, then
        // the given order.
        assertEquals(Arrays.asList("hello", "ho", "hero", "halo"), sorter.getSortedList());
    }
}
