/*
 * Registers Kodein bindings for the audio course screen: two view models, a repository and a
 * remote data source. Each is a singleton scoped to a Fragment's Android lifecycle, so one
 * Fragment reuses one instance of each until its lifecycle ends.
 */
package com.jallevo.ui.course

import androidx.fragment.app.Fragment
import com.jallevo.ui.eight.EightSongViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val AUDIO_COURSE_MODULE_TAG = "AUDIO_COURSE_MODULE_TAG"

val audioCourseKodeinModule = Kodein.Module(AUDIO_COURSE_MODULE_TAG) {
    // Inside a scoped binding, context is the owning Fragment; instance() resolves the second
    // argument from the container by its inferred type.
    bind<AudioCourseViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        AudioCourseViewModel.instance(context, instance())
    }

    bind<EightSongViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        EightSongViewModel.instance(context, instance())
    }

    bind<AudioCourseRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        AudioCourseRepository(instance())
    }

    // 注册远程数据源
    bind<AudioCourseRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        AudioCourseRemoteDataSource(instance())
    }
}
