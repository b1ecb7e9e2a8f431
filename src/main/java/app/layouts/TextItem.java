/*
 * Holds one public, mutable text string and has no behaviour.
 */
package app.layouts;

public class TextItem {

    public String text;

}
