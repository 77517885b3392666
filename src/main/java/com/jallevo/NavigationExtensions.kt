/*
 * Gives a BottomNavigationView one NavHostFragment per graph. Each host is kept in the fragment
 * manager under the tag bottomNavigation#index and is attached only while its tab is selected. The
 * selection listener swaps the attached host, and the back stack listener returns to the first tab
 * once its entry is popped. Deep links in the intent then pick the tab. The returned LiveData
 * holds the selected tab's NavController.
 */
package com.jallevo

import android.content.Intent
import android.util.SparseArray
import androidx.core.util.set
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * One NavHostFragment per graph, each keeping its own back stack; a menu item's id is its graph's
 * id. Returns the selected tab's NavController.
 */
fun BottomNavigationView.setupWithNavController(
    navGraphIds: List<Int>,
    fragmentManager: FragmentManager,
    containerId: Int,
    intent: Intent
): LiveData<NavController> {
    // Maps each graph's id, which is also its menu item's id, to its host fragment's tag.
    val graphIdToTag = SparseArray<String>()
    val selectedNavController = MutableLiveData<NavController>()
    // Kept so the back stack listener can select the first tab again.
    var firstGraphId = 0

    navGraphIds.forEachIndexed { index, navGraphId ->
        val tag = "bottomNavigation#$index"
        // Reuses a host already restored under this tag, so a recreated activity keeps each tab's
        // stack.
        val navHost = obtainNavHostFragment(fragmentManager, tag, navGraphId, containerId)
        val graphId = navHost.navController.graph.id
        if (index == 0) firstGraphId = graphId
        graphIdToTag[graphId] = tag
        // Only the selected tab stays attached; it is made primary navigation fragment only when
        // it is the first tab.
        if (selectedItemId == graphId) {
            selectedNavController.value = navHost.navController
            attachNavHostFragment(fragmentManager, navHost, index == 0)
        } else {
            detachNavHostFragment(fragmentManager, navHost)
        }
    }

    // Null when selectedItemId matches none of the graphs.
    var selectedTag = graphIdToTag[selectedItemId]
    val firstTag = graphIdToTag[firstGraphId]

    setOnNavigationItemSelectedListener { item ->
        if (fragmentManager.isStateSaved) return@setOnNavigationItemSelectedListener false
        val newTag = graphIdToTag[item.itemId]
        if (selectedTag != newTag) {
            // The first tab stays at the bottom of the back stack; the others are stacked on it.
            fragmentManager.popBackStack(firstTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // After the pop only the first tab is attached, so choosing the first tab needs no
            // further transaction.
            val selected = fragmentManager.findFragmentByTag(newTag) as NavHostFragment
            // Other tabs go on top in a transaction named firstTag, so back or the next switch
            // pops it and the first tab returns.
            if (firstTag != newTag) {
                fragmentManager.beginTransaction()
                    .attach(selected)
                    .setPrimaryNavigationFragment(selected)
                    .detach(fragmentManager.findFragmentByTag(firstTag)!!)
                    .addToBackStack(firstTag)
                    .setReorderingAllowed(true)
                    .commit()
            }
            selectedTag = newTag
            selectedNavController.value = selected.navController
            // true lets the view mark the item selected; false keeps the current item.
            true
        } else {
            false
        }
    }

    // A second tap on the selected tab goes back to its start screen.
    setOnNavigationItemReselectedListener { item ->
        val navController = (fragmentManager.findFragmentByTag(graphIdToTag[item.itemId]) as NavHostFragment).navController
        // false keeps the start destination itself on the stack.
        navController.popBackStack(navController.graph.startDestination, false)
    }

    fragmentManager.addOnBackStackChangedListener {
        // Once the firstTag entry is gone, for example after back from another tab, the first
        // graph's item is selected again.
        if (selectedTag != firstTag && !fragmentManager.isOnBackStack(firstTag)) {
            selectedItemId = firstGraphId
        }
        // A controller with no current destination is sent to its graph, which opens the graph's
        // start.
        selectedNavController.value?.let { controller ->
            if (controller.currentDestination == null) controller.navigate(controller.graph.id)
        }
    }
    // Each host is found again by the same tag and given the intent; a host that handles its deep
    // link becomes the selected tab.
    navGraphIds.forEachIndexed { index, navGraphId ->
        val navHost = obtainNavHostFragment(fragmentManager, "bottomNavigation#$index", navGraphId, containerId)
        if (navHost.navController.handleDeepLink(intent) && selectedItemId != navHost.navController.graph.id) {
            selectedItemId = navHost.navController.graph.id
        }
    }
    return selectedNavController
}

private fun detachNavHostFragment(fragmentManager: FragmentManager, navHostFragment: NavHostFragment) {
    // commitNow applies the change before the next host is set up.
    fragmentManager.beginTransaction().detach(navHostFragment).commitNow()
}

private fun attachNavHostFragment(fragmentManager: FragmentManager, navHostFragment: NavHostFragment, isPrimaryNavFragment: Boolean) {
    fragmentManager.beginTransaction()
        .attach(navHostFragment)
        .apply { if (isPrimaryNavFragment) setPrimaryNavigationFragment(navHostFragment) }
        .commitNow()
}

/**
 * Finds the host by tag, or creates one for the graph and adds it synchronously so the caller can
 * read its navController at once.
 */
private fun obtainNavHostFragment(fragmentManager: FragmentManager, tag: String, navGraphId: Int, containerId: Int): NavHostFragment {
    (fragmentManager.findFragmentByTag(tag) as NavHostFragment?)?.let { return it }
    val navHostFragment = NavHostFragment.create(navGraphId)
    fragmentManager.beginTransaction().add(containerId, navHostFragment, tag).commitNow()
    return navHostFragment
}

/**
 * Linear scan of the back stack entry names.
 */
private fun FragmentManager.isOnBackStack(backStackName: String): Boolean {
    for (index in 0 until backStackEntryCount) {
        if (getBackStackEntryAt(index).name == backStackName) return true
    }
    return false
}
