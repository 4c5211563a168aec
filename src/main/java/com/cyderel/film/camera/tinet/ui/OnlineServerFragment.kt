/*
 * Customizes the TOSClientKit chat session screen by subclassing SessionFragment and overriding
 * its hooks for listeners and function buttons. Each listener getter returns an anonymous subclass
 * of the library's default implementation that mostly defers to it. On resume it registers an
 * online-status callback that logs the current session id. funcList replaces whatever buttons it
 * is given with a fixed set before passing them on.
 */
package com.cyderel.film.camera.tinet.ui

import android.widget.Toast
import com.tinet.oskit.TOSClientKit
import com.tinet.oskit.fragment.SessionFragment
import com.tinet.oskit.listener.FuncListener
import com.tinet.oskit.listener.LabelListener
import com.tinet.oskit.listener.SessionClickListener
import com.tinet.oskit.listener.impl.FuncListenerImpl
import com.tinet.oskit.listener.impl.LabelListenerImpl
import com.tinet.oskit.listener.impl.SessionClickListenerImpl
import com.tinet.oskit.model.Function
import com.tinet.oslib.model.bean.LabeInfo
import com.tinet.oslib.model.message.OnlineMessage
import com.tinet.oslib.model.message.content.ChatLeaveMessage
import com.tinet.timclientlib.utils.TLogUtils
import android.view.View

class OnlineServerFragment : SessionFragment() {
    override fun onResume() {
        super.onResume()
        // Registered again on each resume; any nonzero status logs the session's mainUniqueId, and
        // zero does nothing.
        TOSClientKit.setOnlineStatusListener { status ->
            if (status != 0) {
                val info = TOSClientKit.getCurrentSessionInfo()
                TLogUtils.i("当前会话 mainUniqueId:" + info.mainUniqueId)
            }

        }
    }


    override fun getListener(): SessionClickListener {
        return object : SessionClickListenerImpl(this) {
            override fun videoPlay(url: String) {
                super.videoPlay(url)
            }

            override fun downloadFile(url: String, name: String) {
                super.downloadFile(url, name)
            }

            override fun oncardMessageClick(itemView: View, message: OnlineMessage) {
                super.oncardMessageClick(itemView, message)

                // 父类的点击会走到这里
                val msg = message.onlineContent
                // Only message type 10 shows a toast; the base handler has already run for every
                // type.
                if (msg.messageType == 10) {
                    // 卡片消息点击会走到这
                    Toast.makeText(requireActivity(), "卡片消息", Toast.LENGTH_SHORT).show()
                }
            }

            /**
             * No super call, so link taps do nothing here.
             */
            override fun onLinkClick(url: String) {
                // 重写父类方法，自定义点击逻辑
            }

        }
    }

    override fun funcList(funcs: MutableList<Function>?) {
        var funcs = funcs
        // A null list gets a fresh one, so the fixed buttons still reach super.
        if (funcs == null) {
            funcs = ArrayList<Function>()
        }
        // 功能按钮内容
        funcs.clear()
        funcs.add(Function(1, 100))
        funcs.add(Function(1, 101))
        funcs.add(Function(1, 102))
        funcs.add(Function(1, 104))
        funcs.add(Function(1, 103))
        super.funcList(funcs)
    }

    override fun getFuncListener(): FuncListener {
        return object : FuncListenerImpl(this) {
            override fun onFuncClick(func: Function) {
                super.onFuncClick(func)
            }
        }
    }

    override fun getLabelListener(): LabelListener {
        return object : LabelListenerImpl(this) {
            override fun onLabelClick(info: LabeInfo) {
                super.onLabelClick(info)
                // 重写父类标签点击方法，自定义处理业务
                Toast.makeText(activity, info.name, Toast.LENGTH_SHORT).show()
            }


        }
    }

    override fun chatLeaveMessage(message: ChatLeaveMessage?) {
        super.chatLeaveMessage(message)
    }

}
