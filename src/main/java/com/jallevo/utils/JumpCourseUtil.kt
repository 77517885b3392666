/*
 * Navigates from a fragment to a product detail screen chosen by product type, passing the product
 * id in a bundle under "productId".
 */
package com.jallevo.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.jallevo.R

object JumpCourseUtil {

    fun jump(fragment :Fragment, productDetailType :String?, productId : String?){
        // With a null productId the call returns without navigating.
        when(productId){
            null ->{

            }
            else ->{
                // Only type "6" opens eightSongFragment; every other value, including null, opens
                // audioCourseFragment.
                when(productDetailType){
                    "6" ->{
                        fragment.findNavController()
                            .navigate(R.id.eightSongFragment,
                                Bundle().apply { putString("productId", productId) })
                    }
                    else ->{
                        fragment.findNavController()
                            .navigate(R.id.audioCourseFragment,
                                Bundle().apply { putString("productId", productId) })
                    }
                }

            }
        }
    }
}
