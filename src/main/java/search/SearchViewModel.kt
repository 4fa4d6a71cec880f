/*
 * Holds the songs whose titles match a search over the main view model's list; initSearch resets
 * it to every song, and search waits 300 ms, then posts the full list for an empty query or the
 * case-insensitive title matches.
 */
package search

import com.pj.renewalh.data.ContentData
import com.pj.renewalh.livedata.ListLiveData
import com.pj.renewalh.main.MainViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

class SearchViewModel(val mainViewModel: MainViewModel) : CoroutineViewModel(Dispatchers.Main) {
    var searchedSongsData = ListLiveData<ContentData.Item>()
    private var searchFor : String = ""

    fun initSearch() {
        // A recreated screen starts over: the full list, and its restored query searched anew.
        searchFor = ""
        searchedSongsData.clear(false)
        searchedSongsData.addAll(
            mainViewModel.allSongsData.value ?: arrayListOf()
        )
    }

    fun search(query: String) {
        // A repeated query starts no second search.
        if(query == searchFor)
            return

        searchFor = query
        launch {
            // Debounce: only the latest query is searched after the delay
            delay(300)
            // A newer query replaced searchFor during the wait, so this one is dropped.
            if(query != searchFor)
                return@launch

            if(query.isEmpty()) {
                searchedSongsData.postClearAndAddAll(mainViewModel.allSongsData.value ?: arrayListOf())
                return@launch
            }

            val searchResult =
                mainViewModel.allSongsData.value?.filter {
                    // Both sides are uppercased, so query "lo" matches title "Hello".
                    it.title.toUpperCase().contains(query.toUpperCase())
                } ?: arrayListOf()

            searchedSongsData.postClearAndAddAll(searchResult)
        }
    }
}
