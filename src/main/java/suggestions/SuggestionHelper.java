package suggestions;

import android.content.Context;
import android.inputmethodservice.InputMethodService;

import com.norroro.emojio.key.keyboard.common.LanguageList;

import settings.AppSettings;

/** The speech language of the voice input, and the place a single recognized phrase goes to. */
public class SuggestionHelper {
    private final Context context;
    private final String languageCode;

    public SuggestionHelper(Context context, String languageCode) {
        this.context = context;
        this.languageCode = languageCode;
    }

    /** Position of the language in LanguageList.getLanguageCodes(), English (0) if absent. */
    public int getLanguageIndex() {
        int index = java.util.Arrays.asList(new LanguageList(context).getLanguageCodes()).indexOf(languageCode);
        return Math.max(index, 0);
    }

    public String getLanguageName() {
        return AppSettings.languages.isEmpty() ? "English" : AppSettings.languages.get(getLanguageIndex());
    }

    /** Commits a recognized phrase into the field. */
    public void showSuggestion(String text) {
        ((InputMethodService) context).getCurrentInputConnection().commitText(text, 1);
    }
}
