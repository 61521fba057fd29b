package com.ixrovo.ehiscrowdPackage.RunTask

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.LinkedList
import java.util.Queue

/**
 * RunTask 是根据分步思想编写的同步执行的 Task 链
 *
 * 使用方式:
 *      RunTask()
 *              .put(object : Task() {
 *                  override fun run(status: RunStatus) {
 *                      // Do something
 *                      // 如需继续执行需调用 status.complete()
 *                      status.complete(params)
 *                  }               })
 *              .put { object2 }
 *              .put { object3 }
 *              .put { object4 }
 */
class RunTask {

    /**
     * The head of the queue is the task currently running; the tasks behind it wait their turn.
     */
    private val queue: Queue<Task> = LinkedList()
    private val handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        override fun handleMessage(message: Message): Boolean {
            return when (message.what) {
                1 -> {
                    // This removes the finished task. The new head then runs with the params array
                    // sent by complete() or next().
                    queue.poll()
                    if (!queue.isEmpty()) {
                        val task = queue.peek()
                        val obj = message.obj
                        val target = message.target
                        task.run(RunStatus(obj, target))
                        true
                    } else {
                        false
                    }
                }
                else -> false
            }
        }
    })

    /**
     * 添加 Task
     * @param task 将要执行的 Task
     */
    fun put(task: Task): RunTask {
        if (queue.isEmpty()) {
            queue.offer(task)
            // An empty queue means nothing is running. The first task therefore starts at once, on
            // the calling thread, with null params.
            task.run(RunStatus(null, handler))
        } else {
            queue.offer(task)
        }
        return this
    }

    /**
     * 进入下一个 Task
     * @param params 下一个 Task 的参数
     * @return true 表示队列中仍有 Task, false 则表示队列已空.
     */
    fun next(vararg params: Any): Boolean {
        if (queue.isEmpty()) {
            return false
        }
        // Any advance still pending is dropped, so this call moves the chain forward by one task
        // only.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1)
        }
        val message = handler.obtainMessage(1, params)
        handler.sendMessage(message)
        return true
    }

    /**
     * 清除所有 Task
     */
    fun clear() {
        // Pending advances are removed first, so no task starts after the queue is cleared.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1)
        }
        queue.clear()
    }

}
