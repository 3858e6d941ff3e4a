package com.fenmeria.adminObservers;

import java.util.ArrayList;

/** A management page that shows the meals found by the search box. */
public interface AdminSearchObserver {
    void onDataChangedSearch(ArrayList searchResult);
}
