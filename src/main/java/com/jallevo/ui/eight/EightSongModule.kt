/*
 * Wires the eight-song screen's chain in a Kodein module: the view model gets a repository, which
 * wraps a remote data source built on the shared ServiceManager. Every binding is a singleton
 * scoped to a Fragment's Android lifecycle, so each fragment keeps one instance of each.
 */
package com.jallevo.ui.eight

import androidx.fragment.app.Fragment
import com.jallevo.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val EIGHT_SONG_MODULE_TAG = "EIGHT_SONG_MODULE_TAG"

val eightSongKodeinModule = Kodein.Module(EIGHT_SONG_MODULE_TAG) {

    bind<EightSongViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Here context is the scoped Fragment, which supplies the ViewModelProvider owner.
        EightSongViewModel.instance(
            fragment = context,
            repo = instance<EightSongRepository>()
        )
    }

    bind<EightSongRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        EightSongRepository(
            remoteDataSource = instance<EightSongRemoteDataSource>()
        )
    }

    bind<EightSongRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        EightSongRemoteDataSource(
            serviceManager = instance<ServiceManager>()
        )
    }
}
