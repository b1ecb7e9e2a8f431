package core;

/** Type of the service's keyboardSettings field, which nothing reads. */
public class KeyboardSettings {
}
