package com.pj.renewalh

import com.pj.renewalh.main.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import search.SearchViewModel

val viewModelsModule = module {
    // One MainViewModel instance is shared by every factory in this module
    val mainViewModel = MainViewModel()
    // The factory returns the captured instance instead of building a new one, so every screen
    // shares it.
    viewModel {
        mainViewModel
    }
    viewModel {
        SearchViewModel(mainViewModel)
    }
}
