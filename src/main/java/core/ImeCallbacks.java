package core;

/** Callbacks the keyboard service takes from its panels: a composing-word offset and value changes. */
public interface ImeCallbacks {
    void applyComposingWord(float translateValue);

    void onValuesChanged(float f, float f2, float f3);
}
