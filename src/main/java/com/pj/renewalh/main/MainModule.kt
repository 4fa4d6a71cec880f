package com.pj.renewalh.main

import org.koin.dsl.module

/**
 * The app's own Koin definitions beside viewModelsModule; nothing asks Koin for more today.
 */
val mainModule = module { }
