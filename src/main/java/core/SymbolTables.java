package core;

/**
 * The emoji committed by the B, C and S grids (commitPrimarySymbol, commitSecondarySymbol,
 * commitTertiarySymbol): the same tables those grids show.
 */
public class SymbolTables {
    public static final String[] primarySymbols = IconResources.iconsB;

    public static final String[] secondarySymbols = IconResources.iconsC;

    public static final String[] tertiarySymbols = IconResources.iconsS;
}
