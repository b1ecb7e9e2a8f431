package prediction;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Fills an NgramModel from the asset bigrams.txt, one pair a line: "word next count".
 * A file that cannot be read leaves the model empty, so no word gets predictions.
 */
public class NgramLoadTask extends AsyncTask<Void, Void, Void> {
    static final String FILE_NAME = "bigrams.txt";

    private final Context context;
    private final NgramModel model;

    public NgramLoadTask(Context context, NgramModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(FILE_NAME), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 3) {
                    model.add(parts[0], parts[1], Integer.parseInt(parts[2]));
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
