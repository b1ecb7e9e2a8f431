package tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import settings.AppSettings;

/**
 * Reads a dictionary file, one word a line, in the background, and then puts its words in place of
 * AppSettings.dictionaryWords, which the keyboard's suggestions use.
 */
public class DictionaryLoadTask extends AsyncTask<File, Void, ArrayList<String>> {

    public DictionaryLoadTask(Context context) {
    }

    @Override
    protected ArrayList<String> doInBackground(File... files) {
        ArrayList<String> words = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(files[0]), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                words.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return words;
    }

    /** On the main thread, so the keyboard never sees the list half filled. */
    @Override
    protected void onPostExecute(ArrayList<String> words) {
        AppSettings.dictionaryWords.clear();
        AppSettings.dictionaryWords.addAll(words);
    }
}
