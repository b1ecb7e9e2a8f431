package com.norroro.emojio.key;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import app.layouts.ToolbarButtonAdapter;

import com.norroro.emojio.key.keyboard.views.SimpleGreenIME;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * Plays the host's part for the keyboard service: creates it, gives it a text field's input
 * connection, shows its input view and presses keys as the keyboard view would.
 */
public class KeyboardDriver {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    public final SimpleGreenIME ime = Robolectric.setupService(SimpleGreenIME.class);
    public EditText field;
    public View inputView;

    public KeyboardDriver(int inputType, int imeOptions, String text) throws Exception {
        EditorInfo info = focus(inputType, imeOptions, text);
        inputView = ime.onCreateInputView();
        ime.setInputView(inputView);
        ime.onStartInputView(info, false);
        idle();
        layout();
    }

    /** The files the app's first start leaves: its word lists, copied as HomeActivity does. */
    public static void appFirstRun(Context context) throws Exception {
        File dir = new File(context.getFilesDir(), "dictionaries");
        dir.mkdirs();
        for (String name : new String[] {"English", "Hindi", "Spanish", "Arabic"}) {
            try (InputStream in = context.getAssets().open(name.toLowerCase() + ".txt")) {
                Files.copy(in, new File(dir, name + ".txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Moves the focus to a new field and starts input there, as the system does. */
    public KeyboardDriver startField(int inputType, int imeOptions, String text) throws Exception {
        ime.onStartInputView(focus(inputType, imeOptions, text), false);
        idle();
        return this;
    }

    /** The system gives the keyboard's window its token, shows it, and hides it when no field wants it. */
    public KeyboardDriver showAndHideWindow() throws Exception {
        Method setToken = ime.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(ime.getWindow(), new Binder());
        ime.showWindow(true);
        idle();
        ime.hideWindow();
        idle();
        return this;
    }

    private EditorInfo focus(int inputType, int imeOptions, String text) throws Exception {
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        activity.setContentView(field);
        field.setText(text);
        // The window has the focus, so key events sent to the field are delivered.
        ((ShadowViewRootImpl) Shadow.extract(field.getViewRootImpl())).callWindowFocusChanged(true);
        field.requestFocus();
        field.setSelection(text.length());
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        Method start = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        start.setAccessible(true);
        start.invoke(ime, connection, info, false);
        return info;
    }

    /**
     * Presses keys: each character is the key of the page shown with that label, or with that code
     * when it has no such label (space), as a finger would; [name] or [code] is a special key;
     * [language Name] chooses Name in the keyboard's language list, [style N] the style grid's Nth.
     */
    public KeyboardDriver type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            char c = keys.charAt(i);
            if (c == '[') {
                int end = keys.indexOf(']', i);
                String name = keys.substring(i + 1, end);
                if (name.startsWith("language ")) {
                    chooseLanguage(name.substring(9));
                } else if (name.startsWith("style ")) {
                    chooseStyle(name.substring(6));
                } else {
                    press(code(name));
                }
                i = end;
            } else {
                pressKey(c);
            }
        }
        return this;
    }

    /** Presses the key of the page shown that bears c, with that key's codes; reports a missing one. */
    private void pressKey(char c) {
        for (Keyboard.Key key : SimpleGreenIME.keyboardView.getKeyboard().getKeys()) {
            if (key.label != null ? key.label.toString().equalsIgnoreCase(String.valueOf(c)) : key.codes[0] == c) {
                press(key.codes);
                return;
            }
        }
        System.out.println("Not on the page shown, not typed: " + c);
    }

    /** The logo button opens the keyboard's list of the chosen languages; a tap switches. */
    public void chooseLanguage(String language) {
        inputView.findViewById(R.id.logo_view2).performClick();
        tap(inputView.findViewById(R.id.candidate_list), language + ".");
    }

    /** The toolbar menu's layouts item opens the style grid; a tap on a cell chooses that style. */
    public void chooseStyle(String number) {
        inputView.findViewById(R.id.extra_bar).performClick();
        inputView.findViewById(R.id.setting).performClick();
        tap(styleGrid(inputView), number);
    }

    /** Taps the rows that start with the given text, or their cell's button, as the user would. */
    public static void tap(AdapterView<?> list, String start) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            View button = row.findViewById(R.id.toolbarButton);
            if (adapter.getItem(i).toString().startsWith(start)) (button != null ? button : row).performClick();
        }
        idle();
    }

    private static AdapterView<?> styleGrid(View view) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() instanceof ToolbarButtonAdapter) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = styleGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    public void press(int code) {
        press(new int[] {code});
    }

    private void press(int[] codes) {
        ime.onPress(codes[0]);
        ime.onKey(codes[0], codes);
        ime.onRelease(codes[0]);
        idle();
    }

    static int code(String name) {
        switch (name) {
            case "shift": return -1;
            case "caps": return -978903;
            case "del": return -5;
            case "enter": return -4;
            case "sym": return -6003;
            case "sym2": return -1763;
            case "abc": return -2830;
            case "com": return -5242;
            case "left": return -2253;
            case "right": return -2255;
            case "up": return -2251;
            case "down": return -2258;
            case "all": return -2250;
            case "copy": return -2260;
            case "cut": return -2261;
            case "paste": return -2262;
            case "home": return -2257;
            case "clear": return -2252;
            default: return Integer.parseInt(name);
        }
    }

    public String text() {
        return field.getText().toString();
    }

    /** Lays the input view out at the screen's width, as the keyboard's window does. */
    public int layout() {
        int width = field.getResources().getDisplayMetrics().widthPixels;
        inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, width, inputView.getMeasuredHeight());
        return width;
    }

    /** Lays the input view out and draws it into a bitmap. */
    public Bitmap draw() {
        int width = layout();
        Bitmap bitmap = Bitmap.createBitmap(width, inputView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        inputView.draw(new Canvas(bitmap));
        return bitmap;
    }

    public File screenshot(String name) throws Exception {
        File file = new File("target/screenshots/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until the AsyncTasks and what they post are done. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 1000; i++) {
            // Quiet before the idle too: a result posted just before the check is still run.
            boolean quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && i > 1) return;
            Thread.sleep(5);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
