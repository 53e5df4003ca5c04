/*
 * Sends any click to SearchBar.showSearch, whichever view was clicked.
 */
package com.alvilin.launcher.widget;

import android.view.View;

/** Click on the search bar opens the search screen. */
class SearchBarClickListener implements View.OnClickListener {
    final SearchBar searchBar;

    SearchBarClickListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onClick(View v) {
        searchBar.showSearch();
    }
}
