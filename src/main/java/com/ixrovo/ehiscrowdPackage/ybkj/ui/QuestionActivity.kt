/*
 * Shows a read-only list of questions and answers loaded from the question.json asset. onCreate
 * sets the layout, the title listener and the layout manager, then calls initData. initData reads
 * the asset as text, parses it with Gson into QuestionEntity objects and attaches the inner
 * adapter, which puts each entry's question and answer into two TextViews with fixed prefixes. The
 * title's right action does nothing, and the left action closes the screen.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.QuestionEntity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.FileUtil
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

class QuestionActivity : BaseActivity(), CusTitleView.OnTitleClickListener {
    /**
     * initData replaces this list entirely. The adapter reads the field on every call, so it sees
     * the parsed list.
     */
    private var questionList = ArrayList<QuestionEntity>()

    /**
     * Holds no cached views, so onBindViewHolder looks up both TextViews on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * An anonymous object, so it can read questionList and inflate rows with this activity as the
     * context.
     */
    private var adapter = object : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView: View = LayoutInflater.from(this@QuestionActivity).inflate(
                R.layout.question_item,
                parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return questionList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.name).text = "【常见问题Q&A】："+questionList.get(position).question
            holder.itemView.findViewById<TextView>(R.id.info).text = "【解决方案】："+questionList.get(position).answer
        }

    }

    /**
     * The right title action is a no-op on this screen.
     */
    override fun onRightClick(v: View?)  = Unit

    override fun onLeftClick(v: View?): Boolean {
        this@QuestionActivity.finish()
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.question_activity_layout)
        findViewById<CusTitleView>(R.id.layout_title).setOnTitleClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        initData()
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * Reads question.json through FileUtil with the application context. The TypeToken lets Gson
     * build a list of QuestionEntity rather than generic maps. The adapter is attached only after
     * parsing, so its first layout pass sees the loaded entries.
     */
    private fun initData() {
        val content = FileUtil.readFromAssets(AppApplication.context, "question.json")
        questionList = Gson().fromJson(content, object : TypeToken<ArrayList<QuestionEntity?>?>() {}.type)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * These lifecycle overrides only report each transition to the ActivityInfo and AppStaticUtils
     * agents around the super calls.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name,javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

}
