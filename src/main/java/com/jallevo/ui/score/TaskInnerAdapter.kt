/*
 * Binds one task row: a jump button plus the task's score and title. The button's opacity, label
 * and click action follow the task's isOver flag and name. Names are matched against fixed
 * strings, some by equality and some by substring. A click either navigates up and posts
 * MainTabChangeEvent(0) on the default EventBus, navigates to another destination, or starts the
 * login screen.
 */
package com.jallevo.ui.score

import android.content.Intent
import android.widget.TextView

import androidx.navigation.Navigation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.entity.ItemChild
import com.jallevo.event.MainTabChangeEvent
import com.jallevo.ui.login.LoginActivity

import org.greenrobot.eventbus.EventBus

class TaskInnerAdapter :
    BaseQuickAdapter<ItemChild, BaseViewHolder>(R.layout.item_task_child) {
    override fun convert(helper: BaseViewHolder, item: ItemChild) {
        val btn = helper.getView<TextView>(R.id.btnJump)
        // Only isOver 0 gives full opacity. Any other value, e.g. 2, dims the button to 0.5, while
        // the label and click code below still treat it as not done because they test for 1.
        if (item.isOver == 0) {
            btn.alpha = 1.0f
        } else {
            btn.alpha = 0.5f
        }
        if (item.isOver == 1) {
            btn.text = "已完成"
        } else {
            // If no name matches, the text is not set here, so the button keeps the layout default
            // or the label from the row this recycled view showed before.
            if (item.name == "分享课程") {
                btn.text = "去分享"
            } else if (item.name.contains("收听课程")) {
                btn.text = "去完成"
            } else if (item.name.contains("邀请好友开通")) {
                btn.text = "去邀请"
            } else if (item.name == "开通VIP") {
                btn.text = "去开通"
            } else if (item.name == "完善个人资料") {
                btn.text = "去完善"
            } else if (item.name == "首次充值") {
                btn.text = "去充值"
            } else if (item.name == "注册APP") {
                btn.text = "去注册"
            }
        }

        // The listener is replaced on every bind and captures this item; tasks with isOver 1
        // ignore clicks.
        btn.setOnClickListener {
            if (item.isOver != 1) {
                if (item.name == "分享课程") {
                    Navigation.findNavController(it).navigateUp()
                    EventBus.getDefault().post(MainTabChangeEvent(0))
                } else if (item.name.contains("收听课程")) {
                    Navigation.findNavController(it).navigateUp()
                    EventBus.getDefault().post(MainTabChangeEvent(0))
                } else if (item.name.contains("邀请好友开通")) {
                    Navigation.findNavController(it).navigate(R.id.inviteLayout)
                } else if (item.name == "开通VIP") {
                    Navigation.findNavController(it).navigate(R.id.openVipFragment)
                } else if (item.name == "完善个人资料") {
                    Navigation.findNavController(it).navigate(R.id.userInfoFragment)
                } else if (item.name == "首次充值") {
                    Navigation.findNavController(it).navigate(R.id.walletFragment)
                } else if (item.name == "注册APP") {
                    val intentLogin = Intent(BaseApplication.INSTANCE.applicationContext, LoginActivity::class.java)
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than an activity; CLEAR_TASK removes the existing task's
                    // activities first.
                    intentLogin.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    BaseApplication.INSTANCE.startActivity(intentLogin)
                }
            }
        }

        // A score of 5, for example, shows as +5.
        helper.setText(R.id.score, "+" + item.score)
        helper.setText(R.id.title, item.name)
    }

}
