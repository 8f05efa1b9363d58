package com.jaltetix.interfaces;

/**
 * A host that can show the library screen.
 */
public interface IShowLibrary {
    void navigateToLibrary();
}
