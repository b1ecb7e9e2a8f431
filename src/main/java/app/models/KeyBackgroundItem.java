package app.models;

/** A key background to pick: its drawable, and whether it is the chosen one. */
public class KeyBackgroundItem {
    private final int backgroundRes;
    private boolean selected;

    public KeyBackgroundItem(int backgroundRes, boolean selected) {
        this.backgroundRes = backgroundRes;
        this.selected = selected;
    }

    /** The drawable id is the item's id too: it is what the "item" preference stores. */
    public int getId() {
        return backgroundRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
